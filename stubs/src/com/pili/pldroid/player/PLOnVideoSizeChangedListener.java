/* Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player): video size reports. */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
