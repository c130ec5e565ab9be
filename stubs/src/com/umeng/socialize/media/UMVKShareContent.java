/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): shared content as the VK handler reads it, with its VK share dialog. */
package com.umeng.socialize.media;

import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

public class UMVKShareContent extends SimpleShareContent {

    public UMVKShareContent(ShareContent content) {
        super(content);
    }

    public VKShareDialogBuilder getDialog() {
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        builder.setText(getText());
        BaseMediaObject media = getBaseMediaObject();
        if (media != null && media.toUrl() != null) {
            builder.setAttachmentLink(media.getTitle(), media.toUrl());
        }
        return builder;
    }

    public String getAssertSubject() {
        return TextUtils.isEmpty(getSubject()) ? "VK_SHARE_DIALOG" : getSubject();
    }
}
