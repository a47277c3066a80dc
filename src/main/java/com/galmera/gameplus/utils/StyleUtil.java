/*
 * Reads text appearance values from a theme: getTypeValue resolves a theme attribute, following
 * references, into a TypedValue, and each getter reads one attribute from the style resource whose
 * id is in that value's data field.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class StyleUtil {

    public static TypedValue getTypeValue(Context context, int resId){
        TypedValue typeValue = new TypedValue();
        // 获取当前主题的相关属性
        context.getTheme().resolveAttribute(resId, typeValue, true);
        return typeValue;
    }

    public static int getTextSize( Context context, TypedValue typedValue ) {
        final int[] attribute = new int[]
                {
                        android.R.attr.textSize,
                };
        // android.R.attr.textSize对应于ResId[0]
        int indexOfAttrTextSize = 0;
        TypedArray a = context.obtainStyledAttributes(typedValue.data, attribute);
        // -1 means the style sets no textSize; recycle hands the TypedArray back, so it runs only
        // after the value is read.
        int textSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return textSize;
    }

    public static int getTextColor( Context context, TypedValue typedValue ) {
        final int[] attribute = new int[]
                {
                        android.R.attr.textColor,
                };
        // android.R.attr.textColor对应于ResId[0]
        int indexOfAttrTextColor = 0;
        TypedArray a = context.obtainStyledAttributes(typedValue.data, attribute);
        // The -1 default, read as an ARGB int, is opaque white, so a missing textColor looks like
        // an explicit white.
        int textColor = a.getColor(indexOfAttrTextColor, -1);
        a.recycle();
        return textColor;
    }
    public static float getTextAlpha( Context context, TypedValue typedValue ) {
        final int[] attribute = new int[]
                {
                        android.R.attr.alpha,
                };
        // android.R.attr.alpha对应于ResId[0]
        int indexOfAttrAlpha = 0;
        TypedArray a = context.obtainStyledAttributes(typedValue.data, attribute);
        float textAlpha = a.getFloat(indexOfAttrAlpha, 0.f);
        a.recycle();
        return textAlpha;
    }
}
