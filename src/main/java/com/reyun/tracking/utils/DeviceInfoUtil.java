/*
 * Classifies the device maker from Build.MANUFACTURER and reads system properties by reflecting on
 * android.os.SystemProperties.get. A Honor device counts as new only when the emui version
 * property is empty, because isHonorOldDevice treats any non-empty value as old. Every method
 * catches Throwable, prints it, and returns false or an empty string instead of throwing.
 */
package com.reyun.tracking.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceInfoUtil {


    public static boolean isHonorNewDevice(){
        try{
            if (isHonorDevice()){
                if (!isHonorOldDevice()){
                    return true;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHonorDevice(){
        try{
            String MANUFACTURER = Build.MANUFACTURER;
            // A null MANUFACTURER throws here and is caught, so the result is false;
            // isHuaweiDevice checks for null explicitly instead.
            if (MANUFACTURER.equalsIgnoreCase("HONOR")){
                return true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHonorOldDevice(){
        String buildVersion = "";
        try{
            buildVersion = getBuildVersion("ro.build.version.emui");
        }catch (Throwable e){
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(buildVersion)){
            return true;
        }
        return false;
    }

    public static boolean isHuaweiDevice(){
        try{
            String MANUFACTURER = Build.MANUFACTURER;
            if (MANUFACTURER == null)
                return false;
            if (MANUFACTURER.equalsIgnoreCase("huawei")){
                return true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    public static String getBuildVersion(String key){
        String buildVersion = "";
        try{
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get",new Class[]{String.class});
            // get is static, so the Class passed as the receiver is ignored; a property that is
            // not set comes back as an empty string.
            buildVersion = (String) method.invoke(cls,new Object[]{key});
        }catch (Throwable e){
            try{
                e.printStackTrace();
            }catch (Throwable e2){
                e2.printStackTrace();
            }
        }
        return buildVersion;
    }
}
