/*
 * Loads classes by name and calls their no-argument or three-String-argument methods reflectively,
 * turning every failure into a null result; only the three-argument call logs the failure.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.log.Log;

public class ReflectorUtil {
    private static final String TAG = "ReflectorUtil";

    /**
     * 
     * 获取类
     * @param className
     * @return
     */
    public static Class getClass( String className ) {
        try {
            return Class.forName(className);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * 
     * 调用类方法
     * @param className
     * @param methodName
     * @return  方法返回值
     */
    public static Object invoke( String className, String methodName) {
        try {
            Class clazz = Class.forName(className);
            // The Class object is passed as the receiver, which Method.invoke ignores for static
            // methods; an instance method makes the call throw, so only static methods return
            // their value here, and a void method also yields null.
            return clazz.getDeclaredMethod(methodName).invoke(clazz);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * 
     * 调用类方法
     * @param className
     * @param methodName
     * @return  方法返回值
     */
    public static Object invoke( String className, String methodName, String key, String key2, String key3) {
        try {
            Class clazz = Class.forName(className);
            return clazz.getDeclaredMethod(methodName, String.class, String.class, String.class).invoke(clazz, key, key2, key3);
        }
        catch (Exception e) {
            Log.debug(TAG, "class "+className+" method "+ methodName + " not found.");
            return null;
        }
    }
}
