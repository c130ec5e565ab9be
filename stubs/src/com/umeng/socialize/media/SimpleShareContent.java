/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): a platform's view of what is shared. */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class SimpleShareContent {
    private final ShareContent content;

    public SimpleShareContent(ShareContent content) {
        this.content = content != null ? content : new ShareContent();
    }

    public String getText() {
        return content.mText != null ? content.mText : "";
    }

    public String getSubject() {
        return content.subject;
    }

    /** 1 text, 2 image, 4 music, 8 video, 16 web. */
    public int getmStyle() {
        BaseMediaObject media = content.mMedia;
        if (media instanceof UMWeb) {
            return 16;
        }
        if (media instanceof UMVideo) {
            return 8;
        }
        if (media instanceof UMusic) {
            return 4;
        }
        if (media instanceof UMImage) {
            return 2;
        }
        return 1;
    }

    public BaseMediaObject getBaseMediaObject() {
        return content.mMedia;
    }

    public UMImage getImage() {
        BaseMediaObject media = content.mMedia;
        if (media instanceof UMImage) {
            return (UMImage) media;
        }
        return media != null ? media.getThumbImage() : null;
    }

    public UMusic getMusic() {
        return content.mMedia instanceof UMusic ? (UMusic) content.mMedia : null;
    }

    public UMVideo getVideo() {
        return content.mMedia instanceof UMVideo ? (UMVideo) content.mMedia : null;
    }
}
