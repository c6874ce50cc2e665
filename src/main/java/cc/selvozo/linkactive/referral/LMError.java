/*
 * Immutable pair of message and numeric code. LMAdObject logs both when an ad request yields no
 * bid.
 */
package cc.selvozo.linkactive.referral;

/**
 * 错误信息：描述和错误码
 */
public class LMError {

    private final String message;
    private final int errorCode;

    public LMError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
