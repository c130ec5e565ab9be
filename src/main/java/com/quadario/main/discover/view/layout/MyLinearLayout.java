package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Places children left to right and starts a new row when the summed child widths reach the
 * container width, or when a child after the first in its row would end past it, padding and
 * gaps included. Positions are computed in onMeasure and only applied in onLayout.
 */
public class MyLinearLayout extends LinearLayout {

    int rowBottom;
    int rowTop;
    int currentLeft;
    int currentRight;

    //记录每个子控件的位置
    Hashtable<View, ChildBounds> childBounds = new Hashtable<>();


    private class ChildBounds {
        int left, top, right, bottom;
    }


    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, int a, int b) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //主容器所能占的最大宽度
        int usedWidth = MeasureSpec.getSize(widthMeasureSpec);
        //子容器的个数
        int ccount = getChildCount();
        //初始化全局变量
        currentLeft = 0;
        currentRight = 0;
        // The first row starts 5 px from the top.
        rowTop = 5;
        rowBottom = 0;
        //当前一排子容器所占用的总宽度
        int lineWidth = 0;

        //换行初始位置
        int lineFirst = 0;

        //上一个子容器的top，换行时以此为基准
        int previousTop = 0;

        //遍历计算子容器的布局
        for (int i = 0; i < ccount; i++) {
            //获取容器
            View cv = getChildAt(i);
            //测量（实例化view宽高）
            cv.measure(0,0);

            //子容器的宽高
            int cvMeasuredWidth = cv.getMeasuredWidth();
            int cvMeasuredHeight = cv.getMeasuredHeight();

            lineWidth += cvMeasuredWidth;

            //一个view的基础信息
            ChildBounds bounds = new ChildBounds();
            //当前一排第i个View的left属性
            currentLeft = computeLeft(i-lineFirst,i);
            currentRight = currentLeft + cv.getMeasuredWidth();
            // The summed child widths are tested, and a child after the first in a row also wraps
            // when its right edge, including left padding and 8 px gaps from computeLeft, passes
            // the container width. A child whose summed width exactly fills the width also wraps,
            // because of >=.
            if (lineWidth >= usedWidth || (i > lineFirst && currentRight > usedWidth)) {
                //一排放不下这个view，所以需要换行
                //重新给位置
                currentLeft = 0;
                currentRight = currentLeft + cv.getMeasuredWidth();
                // The new row is placed from the previous child's top and this child's height,
                // plus 5 px. Example: previous top 5 and child height 40 give a new row top of 50.
                rowTop = previousTop + cvMeasuredHeight + 5;
                lineWidth = cvMeasuredWidth;
                // The next child's computeLeft counts gaps from this child, which now starts the
                // row.
                lineFirst = i;
            }
            rowBottom = rowTop + cv.getMeasuredHeight();
            previousTop = rowTop;
            int top = rowTop;
            int bottom = rowBottom;
            int right = currentRight;
            int left = currentLeft;
            bounds.left = left;
            // Children are shifted 3 px down but keep their bottom, so each is drawn 3 px shorter
            // than measured.
            bounds.top = top + 3;
            bounds.right = right;
            bounds.bottom = bottom;


            childBounds.put(cv, bounds);
        }
        // Height is the bottom of the last child, not of the tallest child in the last row.
        setMeasuredDimension(usedWidth, rowBottom);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int ccount = getChildCount();
        for (int i = 0; i < ccount; i++) {
            View cv = getChildAt(i);

            // A child added after the last measure pass has no entry yet and is skipped.
            ChildBounds bounds = childBounds.get(cv);
            if (bounds == null) {
                continue;
            }
            //布局即可
            cv.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }


    //递归计算left
    public int computeLeft(int lineIndex,int posInContainer){
        // The left edge is the padding plus the widths of earlier children in the row, plus 8 px
        // per gap. Example: padding 10 and widths 50 and 60 put the third child at 10+50+8+60+8 =
        // 136.
        if (lineIndex > 0) {
            return computeLeft(lineIndex-1,posInContainer-1)
                    +getChildAt(posInContainer-1).getMeasuredWidth()+8;
        } else {
            return getPaddingLeft();
        }
    }

}
