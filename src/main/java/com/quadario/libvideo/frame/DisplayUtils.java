/*
 * Static helpers for screen geometry: dp and px conversion by display density, screen size, max
 * and min of boxed ints, distance between points, angle conversion, and a navigation bar check.
 * The navigation bar check combines a framework resource with a system property override. The
 * methods share no state and can be called in any order.
 */
package com.quadario.libvideo.frame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest int: with density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int max(Integer... numbers) {
        // Arrays.asList is backed by the varargs array, so sorting reorders an array the caller
        // passes in. With no arguments, get throws IndexOutOfBoundsException, and a null element
        // makes the sort throw.
        List<Integer> list = Arrays.asList(numbers);
        Collections.sort(list);
        return list.get(list.size() - 1);
    }

    public static int min(Integer... numbers) {
        List<Integer> list = Arrays.asList(numbers);
        Collections.sort(list);
        return list.get(0);
    }

    public static float distance(PointF pointF1, PointF pointF2) {
        // Euclidean distance: (0,0) to (3,4) gives 5.
        return (float) Math.sqrt((pointF2.x - pointF1.x) * (pointF2.x - pointF1.x) + (pointF2.y - pointF1.y) * (pointF2.y - pointF1.y));
    }

    /*
     *  判断是否有虚拟按钮
     * */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar boolean. A lookup id of 0 means the
        // resource is absent, which leaves false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource: "1" forces false, "0" forces
            // true, and any other value keeps it. A reflection failure is printed and also keeps
            // the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavigationBar;
    }

    public static double radToDeg(double radians) {
        return radians * 180.0 / Math.PI;
    }

    public static double degToRad(double degrees) {
        return degrees * Math.PI / 180.0;
    }

}
