/*
 * Maps a countdown number from 1 to 10 onto the drawable for that countdown frame, with an IntDef
 * so lint flags other literals at call sites.
 */
package com.quadario.chatlive.pk.view.animation;

import androidx.annotation.IntDef;

import com.quadario.chatlive.stream.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CountdownFrames {
    /**
     * SOURCE retention means only tooling checks the annotation; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            COUNT_1,
            COUNT_2,
            COUNT_3,
            COUNT_4,
            COUNT_5,
            COUNT_6,
            COUNT_7,
            COUNT_8,
            COUNT_9,
            COUNT_10
    })
    public @interface CountdownDef {

    }

    public final static int COUNT_1 =   1;
    public final static int COUNT_2 =   2;
    public final static int COUNT_3 =   3;
    public final static int COUNT_4 =   4;
    public final static int COUNT_5 =   5;
    public final static int COUNT_6 =   6;
    public final static int COUNT_7 =   7;
    public final static int COUNT_8 =   8;
    public final static int COUNT_9 =   9;
    public final static int COUNT_10 = 10;

    /**
     * Index i holds the drawable for number i + 1, so the order must follow the COUNT constants.
     */
    static int[] countdownFrames = new int[]{
            R.drawable.pk_countdown_anim_1,
            R.drawable.pk_countdown_anim_2,
            R.drawable.pk_countdown_anim_3,
            R.drawable.pk_countdown_anim_4,
            R.drawable.pk_countdown_anim_5,
            R.drawable.pk_countdown_anim_6,
            R.drawable.pk_countdown_anim_7,
            R.drawable.pk_countdown_anim_8,
            R.drawable.pk_countdown_anim_9,
            R.drawable.pk_countdown_anim_10
    };

    public static int getCountdownRes(@CountdownDef int number) {
        // Shifts to a zero-based index, so 3 reads countdownFrames[2]. Numbers below 1 or above 10
        // throw ArrayIndexOutOfBoundsException, because nothing checks the annotation at runtime.
        return countdownFrames[number - 1];
    }
}
