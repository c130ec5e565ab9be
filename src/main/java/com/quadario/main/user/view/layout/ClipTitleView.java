package com.quadario.main.user.view.layout;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * A small title of the cover indicator on the profile header: the part the indicator covers is
 * drawn in the clip colour.
 */
public class ClipTitleView extends ClipPagerTitleView {

    public ClipTitleView(Context context) {
        super(context);
        setTextSize(UIUtil.dip2px(context, 10));
    }
}
