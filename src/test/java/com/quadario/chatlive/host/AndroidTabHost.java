package com.quadario.chatlive.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run Android's own code: Robolectric's ShadowTabHost puts tab indicators into the TabHost instead of
 * its TabWidget and never shows tab contents. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    /** Android's own TabSpec, whose indicator and content the real TabHost builds its tabs from. */
    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }
}
