/*
 * Same post list adapter, but isLiveAnimation returns true, so row headers show the live
 * indicator.
 */
package com.quadario.main.discover.view.adapter;

/**
 * 带直播动画的
 */

public class DynamicListAdapterWithLiveAnimation extends DynamicListAdapter{
    @Override
    protected boolean isLiveAnimation() {
        return true;
    }
}
