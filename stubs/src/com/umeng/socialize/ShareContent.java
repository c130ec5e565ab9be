/* Stand-in for the Umeng social SDK (com.umeng.socialize): what a ShareAction shares. */
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public String mText;
    public String subject;
    public BaseMediaObject mMedia;
}
