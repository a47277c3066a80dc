/*
 * Looks up Android resource ids by type and name at run time rather than through compiled R
 * constants. Every typed getter delegates to getId with a fixed resource type. Styleable entries
 * are read by reflection from the nested classes of the package's R class instead of through
 * getIdentifier.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceFinder {

    private ResourceFinder() {
        // do nothing
    }

    public static int getId(Context context, String resclass, String resname) {
        // getIdentifier returns 0 when no resource of that type and name exists in the context's
        // package, so callers should treat 0 as not found.
        return context.getResources().getIdentifier(resname, resclass, context.getPackageName());
    }

    public static int getId(Context context, String resname) {
        return getId(context, "id", resname);
    }

    public static int getAnimId(Context context, String resname) {
        return getId(context, "anim", resname);
    }

    public static int getArrayId(Context context, String resname) {
        return getId(context, "array", resname);
    }

    public static int getRawId(Context context, String resname) {
        return getId(context, "raw", resname);
    }

    public static int getLayoutId(Context context, String resname) {
        return getId(context, "layout", resname);
    }

    public static int getColorId(Context context, String resname) {
        return getId(context, "color", resname);
    }

    public static int getDrawableId(Context context, String resname) {
        return getId(context, "drawable", resname);
    }
    public static int getAttrId(Context context, String resname) {
        return getId(context, "attr", resname);
    }
    public static int getStyleId(Context context, String resname) {
        return getId(context, "style", resname);
    }

    public static int getStringId(Context context, String resname) {
        return getId(context, "string", resname);
    }

    public static String getString(Context context, String resname) {
        // A missing string name gives id 0 here, and Context.getString then throws
        // Resources.NotFoundException rather than returning null.
        return context.getString(getStringId(context, resname));
    }

    public static int getDimenId(Context context, String resname) {
        return getId(context, "dimen", resname);
    }

    public static int getIntegerId(Context context, String resname) {
        return getId(context, "integer", resname);
    }

    public static int getBoolId(Context context, String resname) {
        return getId(context, "bool", resname);
    }

    /**
     * Scans the public nested classes of the package's R class for one whose simple name matches,
     * then returns the static value of the matching field; any reflective failure is printed and
     * yields null, as does a name that isn't found.
     */
    private static Object getResourceId(Context context, String fieldName, String innerClassName) {
        try {
            Class<?> rClazz = Class.forName(context.getPackageName() + ".R");
            Class<?>[] classes = rClazz.getClasses();
            for (Class<?> innerClass : classes) {
                if (innerClass.getSimpleName().equals(innerClassName)) {
                    Field[] fields = innerClass.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(fieldName)) {
                            // The fields are static, so the receiver passed to get is null.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleable(Context context, String fieldName) {
        Object id = getResourceId(context, fieldName, "styleable");
        // A missing field gives 0 here, while getStyleableArray returns null for the same case.
        return id != null ? (Integer) id : 0;
    }

    public static int[] getStyleableArray(Context context, String fieldName) {
        return (int[]) getResourceId(context, fieldName, "styleable");
    }
}
