/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): one of the beauty filters the app can pick. */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyIllusionFilter extends ImgTexFilterBase {

    public ImgBeautyIllusionFilter(GLRender glRender) {
    }
}
