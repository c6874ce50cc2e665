/*
 * Stand-in for the Oneway ad SDK's mobi.oneway.sdk.OnewaySdkError: the kinds of SDK error. The SDK
 * is an outside ad service and is not rebuilt here.
 */
package mobi.oneway.sdk;

public enum OnewaySdkError {
    INITIALIZE_FAILED,
    INVALID_ARGUMENT,
    INTERNAL_ERROR,
    SHOW_ERROR
}
