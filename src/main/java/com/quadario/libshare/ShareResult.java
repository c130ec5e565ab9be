/*
 * Holds one authorization outcome: the platform, the integer action code the SDK passed back, and
 * the key-value map it returned. ShareAuthListener fills all three. The two-argument constructor
 * leaves the map null, and the setters let the fields be filled one at a time.
 */
package com.quadario.libshare;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareResult {
    private int code;
    private Map<String, String> map;
    private SHARE_MEDIA media;

    public ShareResult() {

    }

    public ShareResult(SHARE_MEDIA share_media, int code) {
        this.media = share_media;
        this.code = code;
    }

    public ShareResult(SHARE_MEDIA share_media, int code, Map<String, String> map) {
        this.media = share_media;
        this.code = code;
        this.map = map;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }

    public void setMedia(SHARE_MEDIA media) {
        this.media = media;
    }
}
