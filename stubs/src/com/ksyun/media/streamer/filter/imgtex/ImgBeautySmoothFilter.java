/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): one of the beauty filters the app can pick. */
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySmoothFilter extends ImgTexFilterBase {

    public ImgBeautySmoothFilter(GLRender glRender, Context context) {
    }
}
