/* Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player): playback finished. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
