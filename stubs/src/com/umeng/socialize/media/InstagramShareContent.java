/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): shared content as the Instagram handler reads it. */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class InstagramShareContent extends SimpleShareContent {

    public InstagramShareContent(ShareContent content) {
        super(content);
    }
}
