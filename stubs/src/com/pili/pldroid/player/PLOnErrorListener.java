/* Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player): playback error. */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
