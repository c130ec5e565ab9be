/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): shared content as the Google+ handler reads it. */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class GooglePlusShareContent extends SimpleShareContent {

    public GooglePlusShareContent(ShareContent content) {
        super(content);
    }
}
