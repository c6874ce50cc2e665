/*
 * Stand-in for the GDT (广点通, Tencent ad SDK) class com.qq.e.comm.util.AdError: the error an ad
 * request answers with. The SDK is an outside ad service and is not rebuilt here.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + " " + errorMsg;
    }
}
