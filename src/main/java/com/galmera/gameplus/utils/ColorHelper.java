/*
 * Returns the resolved color int for a resource id through Context.getColor.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

public class ColorHelper {
    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
