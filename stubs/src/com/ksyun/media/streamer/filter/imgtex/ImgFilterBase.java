/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): a beauty filter that keeps its ratios (nothing is drawn). */
package com.ksyun.media.streamer.filter.imgtex;

public class ImgFilterBase {

    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int what);
    }

    private float whitenRatio;
    private float ruddyRatio;
    private float grindRatio;

    public boolean isWhitenRatioSupported() {
        return true;
    }

    public boolean isRuddyRatioSupported() {
        return true;
    }

    public boolean isGrindRatioSupported() {
        return true;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }
}
