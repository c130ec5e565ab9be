/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): how the preview fits its view. */
package com.qiniu.pili.droid.shortvideo;

public enum PLDisplayMode {
    FIT
}
