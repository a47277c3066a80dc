/*
 * Loads a drawable by resource name: ResourceFinder first turns the name into an id, then
 * Context.getDrawable loads it.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableHelper {
    /**
     * 按名称取 drawable 资源
     */
    public static Drawable getDrawable(Context context, String drawableName) {
        return context.getDrawable(ResourceFinder.getDrawableId(context, drawableName));
    }
}
