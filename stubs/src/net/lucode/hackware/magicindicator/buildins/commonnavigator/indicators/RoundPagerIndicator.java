/* Stand-in for the app's own MagicIndicator indicator (no public name): a rounded pill behind the whole selected title, with LinePagerIndicator's setters. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;

/** The pill spans the title's full width; setYOffset insets it from the bottom and setLineHeight sets its height. */
public class RoundPagerIndicator extends LinePagerIndicator {

    public RoundPagerIndicator(Context context) {
        super(context);
        setMode(MODE_MATCH_EDGE);
    }
}
