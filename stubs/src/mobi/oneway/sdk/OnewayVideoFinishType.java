/*
 * Stand-in for the Oneway ad SDK's mobi.oneway.sdk.OnewayVideoFinishType: how an ad video ended.
 * The SDK is an outside ad service and is not rebuilt here.
 */
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    ERROR,
    SKIPPED,
    COMPLETED
}
