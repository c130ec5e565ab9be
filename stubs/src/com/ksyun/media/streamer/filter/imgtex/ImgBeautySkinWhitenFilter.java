/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): one of the beauty filters the app can pick. */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySkinWhitenFilter extends ImgTexFilterBase {

    public ImgBeautySkinWhitenFilter(GLRender glRender) {
    }
}
