/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.filter.imgtex): the streamer's filter list. */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {

    private final List<ImgFilterBase> filters = new ArrayList<>();
    private ImgFilterBase.OnErrorListener onErrorListener;

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Type 0 removes every filter; any other type installs one beauty filter. */
    public void setFilter(GLRender glRender, int type) {
        filters.clear();
        if (type != 0) {
            filters.add(new ImgBeautyProFilter(glRender, null));
        }
    }

    public List<ImgFilterBase> getFilter() {
        return new ArrayList<>(filters);
    }

    public void replaceFilter(ImgFilterBase oldFilter, ImgFilterBase newFilter) {
        int index = filters.indexOf(oldFilter);
        if (index >= 0) {
            filters.set(index, newFilter);
        }
    }
}
