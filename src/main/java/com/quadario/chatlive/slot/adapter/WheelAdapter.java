package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.quadario.chatlive.stream.R;

/**
 * The symbols on a slot wheel, in the order of the draw results: seven, cube, coin, gold, sweet.
 */
public class WheelAdapter {

    private static final int[] SYMBOLS = {
            R.drawable.slot_wheel_seven,
            R.drawable.slot_wheel_cube,
            R.drawable.slot_wheel_coin,
            R.drawable.slot_wheel_gold,
            R.drawable.slot_wheel_sweet
    };

    private final Context context;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public int getItemsCount() {
        return SYMBOLS.length;
    }

    public Drawable getItemDrawable(int index) {
        return ContextCompat.getDrawable(context, SYMBOLS[index]);
    }
}
