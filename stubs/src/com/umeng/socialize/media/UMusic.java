/* Stand-in for the Umeng social SDK (com.umeng.socialize.media): a shared music link. */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        this.url = url;
    }
}
