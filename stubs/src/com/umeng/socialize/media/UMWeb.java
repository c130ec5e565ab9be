/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): a shared web link. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        this.url = url;
    }
}
