/*
 * Saves and loads Java-serialized objects in the app's private files directory, and checks whether
 * files or other packages exist. saveObject and readObject pair up by file name.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {
    private static final String TAG = "Util";

    /**
     * 应用私有目录（getFilesDir）下的文件是否存在
     */
    public static boolean isExistDataCache(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    /**
     * 从应用私有目录读取序列化对象，失败时抛出异常
     */
    public static Object readObject(Context context, String fileName) throws IOException, ClassNotFoundException {
        // A missing file surfaces as FileNotFoundException from openFileInput before anything is
        // read.
        ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * 序列化对象写入应用私有目录（覆盖）
     */
    public static void saveObject(Context context, Object object, String fileName) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures, including an object that is not Serializable, are only logged.
            Log.error(TAG, "saveObject " + fileName + " failed: " + e.getMessage());
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Looks the package up with no flags; a missing package throws NameNotFoundException,
            // which becomes false. On Android 11 and later, package visibility rules can hide
            // installed apps from this check.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
