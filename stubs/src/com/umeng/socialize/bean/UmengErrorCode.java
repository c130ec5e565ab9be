/* Stand-in for the Umeng social SDK (com.umeng.socialize.bean): error kinds with their messages. */
package com.umeng.socialize.bean;

public enum UmengErrorCode {
    UnKnowCode("unknown error: "),
    NotInstall("the platform's app is not installed"),
    ShareFailed("share failed: "),
    ShareDataTypeIllegal("share content type not supported: ");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
