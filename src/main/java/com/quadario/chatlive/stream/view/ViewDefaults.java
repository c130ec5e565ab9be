/*
 * Holds shared integer constants for stream views and a marker annotation kept only in source.
 */
package com.quadario.chatlive.stream.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewDefaults {

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetention {
    }

    public static final int ZERO = 0;

    public static final int DEFAULT_SPACING = 15;

    public static final int MAX_DURATION = 90;

    public static final int ITEM_MARGIN = 20;
}
