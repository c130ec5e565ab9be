/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): base of the texture filters. */
package com.ksyun.media.streamer.filter.imgtex;

public class ImgTexFilterBase extends ImgFilterBase {
}
