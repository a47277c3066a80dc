/*
 * Applies a text appearance style through the two-argument TextView.setTextAppearance, which takes
 * a Context.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.widget.TextView;

public class TextViewHelper {
    /**
     * 给 TextView 应用 TextAppearance 样式，样式按 context 的主题解析
     */
    public static void setTextAppearance(Context context, TextView textView, int styleResId) {
        textView.setTextAppearance(context, styleResId);
    }
}
