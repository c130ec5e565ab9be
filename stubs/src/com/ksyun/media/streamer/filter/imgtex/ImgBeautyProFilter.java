/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): one of the beauty filters the app can pick. */
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgTexFilterBase {

    public ImgBeautyProFilter(GLRender glRender, Context context) {
    }
}
