/*
 * Result codes sent back inside SdkResult; each pairs a numeric code with a short message.
 */
package org.talmeto.sdk;

public enum SdkResultCode {
    SUCCESS(0, "success"),
    FAILED(-1, "failed"),
    FAILED_PARAMS(-2, "in params failed"),

    FAILED_WEIBO_NOT_INSTALL(-3, "failed weibo not install");

    private int code;
    private String message;

    private SdkResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        // Returns the message joined with the code, e.g. FAILED_PARAMS gives "in params failed -2"
        // rather than the bare message.
        return this.toString();
    }

    @Override
    public String toString() {
        return this.message + " " + this.code;
    }
}
