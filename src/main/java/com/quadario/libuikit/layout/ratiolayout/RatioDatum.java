package com.quadario.libuikit.layout.ratiolayout;

/**
 * Which side of a ratio layout its parent decides; the other side follows from the ratio.
 */
public enum RatioDatum {
    DATUM_WIDTH,
    DATUM_HEIGHT
}
