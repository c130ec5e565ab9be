/*
 * Static helpers for view sizing and styling: dp and sp to pixel conversion, ratio scaling and
 * rounding, screen and status bar measurements, background setters that preserve padding, a
 * rounded-rectangle drawable builder and soft keyboard show and hide. The methods share no state
 * and can be called in any order. Most of them need a non-null context or view, and only the two
 * unit converters guard against a null context by returning 0.
 */
package com.quadario.chatlive.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.reflect.Field;

public class DisplayUtils2 {
    // 跟屏幕密度无关的像素转为绝对像素
    public static int dipToPx(Context context, float dip) {
        if (null == context) return 0;
        // The cast truncates, e.g. 10.5 dp at density 1.5 gives 15.75 and returns 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The sp unit also scales by the user's font size setting, so the result can differ from
     * dipToPx for the same number.
     */
    public static int spToPx(Context context, int sp) {
        if (null == context) return 0;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns base scaled by basePart/actual, e.g. base 100, basePart 50, actual 200 gives 25;
     * scaleFromRatio uses the inverse factor and gives 400 for the same inputs. Both truncate
     * toward zero.
     */
    public static int scaleToRatio(int base, int actual, int basePart) {
        return (int)(base * (basePart * 1.0 / actual));
    }

    public static int scaleFromRatio(int base, int actual, int basePart) {
        return (int)(base * (actual * 1.0 / basePart));
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View mainview) {
        // The context must be non-null; the keyboard is only hidden while an input method is
        // active.
        if(mainview == null) return;
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (imeManager.isActive()) {
            imeManager.hideSoftInputFromWindow(mainview.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     * @param context context
     * @param view view
     */
    public static void showSoftInput(Context context, View view) {
        if(view == null) return;
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling flips the keyboard's current state, and the following showSoftInput then asks
        // for it on the given view.
        imeManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imeManager.showSoftInput(view, 0);
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundResourceKeepPadding(View view, int backgroundId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setBackgroundResource(backgroundId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setBackgroundColorKeepPadding(View view, int color) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setBackgroundColor(color);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setBackgroundDrawableKeepPadding(View view, Drawable d) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    // 九宫格图片padding
    public static Rect getNinePatchPadding(Context context, int resId) {
        Rect padding = new Rect();
        Drawable drawable = context.getResources().getDrawable(resId);
        // Any other drawable type leaves the rectangle at all zeros.
        if (drawable instanceof NinePatchDrawable) {
            ((NinePatchDrawable) drawable).getPadding(padding);
        }
        return padding;
    }

    /**
     * ascent is negative, so e.g. ascent -30 and descent 8 give 38 px; uses the default typeface.
     */
    public static float getTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetric = paint.getFontMetrics();
        return fontMetric.descent - fontMetric.ascent;
    }

    /**
     * Requires a start drawable already set on the view; both numbers are used as pixels as given.
     * Passing null for the other sides clears any top, right or bottom drawables.
     */
    public static void setLeftDrawableBounds(int dpSize, int leftDistance, TextView textView) {
        Drawable drawableStart = textView.getCompoundDrawables()[0];
        drawableStart.setBounds(0, leftDistance, dpSize, leftDistance + dpSize);
        textView.setCompoundDrawables(drawableStart, null, null, null);
    }

    /**
     * Looks up the hidden status_bar_height dimen id by reflection and resolves it to pixels;
     * returns 0 if any step throws.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    /**
     * A value of -1 means "leave unset" for either colour, so opaque white (0xFFFFFFFF, equal to
     * -1) cannot be passed. The stroke is 1 dp and the radius is in pixels.
     */
    @SuppressLint("WrongConstant")
    public static GradientDrawable createRoundRectDrawable(Context context, int fillColor, int strokeColor, int radius) {

        GradientDrawable gd = new GradientDrawable(); //创建drawable

        gd.setGradientType(GradientDrawable.RECTANGLE);

        if(fillColor != -1) {
            gd.setColor(fillColor);
        }

        if(strokeColor != -1) {
            gd.setStroke(dipToPx(context, 1), strokeColor);
        }

        gd.setCornerRadius(radius);

        return gd;
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * getRealMetrics includes the system bars, so this can exceed getScreenHeight, which reports
     * the area available to the app.
     */
    public static int getRealScreenHeight(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Adding 0.5 before the truncating cast rounds half up for non-negative results, e.g. 7 / 2 =
     * 3.5 gives 4, while -3.5 gives -3. The Float variants compute the same thing.
     */
    public static int divideAndRound(float dividend, float divisor) {
        return (int)(dividend / divisor + 0.5F);
    }

    public static int multiplyAndRound(float first, float second) {
        return (int)(first * second + 0.5F);
    }

    public static int divideAndRoundFloat(float dividend, float divisor) {
        return (int)(dividend / divisor + 0.5F);
    }

    public static int multiplyAndRoundFloat(float mulitplicand, float multiplicator) {
        return (int)(mulitplicand * multiplicator + 0.5F);
    }
}
