/*
 * Stand-in for the VK Android SDK (com.vk.sdk.dialogs): the wall-post dialog. Nothing is shown;
 * show() answers on the main looper that the post was shared.
 */
package com.vk.sdk.dialogs;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public class VKShareDialogBuilder {

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    private CharSequence text;
    private String linkTitle;
    private String linkUrl;
    private VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The VK SDK opens a dialog for the user to post or cancel; this stub shows nothing and just
     * reports post 1.
     */
    public void show(FragmentManager manager, String tag) {
        final VKShareDialogListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onVkShareComplete(1);
                }
            }
        });
    }
}
