/* Stand-in for the VK Android SDK (com.vk.sdk.dialogs): holds the share listener type the app implements. */
package com.vk.sdk.dialogs;

public class VKShareDialog {

    public interface VKShareDialogListener extends VKShareDialogBuilder.VKShareDialogListener {
    }
}
