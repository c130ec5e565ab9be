/* Stand-in for the VK Android SDK (com.vk.sdk.api): an error with its code and message. */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public int errorCode;
    public String errorMessage;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorCode == VK_CANCELED ? "canceled" : "error " + errorCode;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + errorMessage;
    }
}
