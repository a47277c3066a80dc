/*
 * Static wrappers over java.io and the app's private files directory. They cover existence checks,
 * whole-file reads, delete and rename that report success as a boolean, and an overwriting UTF-8
 * write.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import com.galmera.gameplus.utils.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static String readFileAsString(String path, String charset) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The whole file is gathered in memory in 1024-byte chunks and decoded only once at
            // the end, so a multi-byte character split across two chunks still decodes correctly.
            // The finally block closes the stream even when reading throws.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an IOException
            // and reaches the caller.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static boolean renameFile(File from, File to) {
        return from.renameTo(to);
    }

    /**
     * 写入 context.getFilesDir() 下的文件（覆盖），读取方按 getFilesDir()/fileName 读回
     */
    public static void writeFile(Context context, String fileName, String content) {
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures, including a failed open, are only logged, and the caller gets no
            // signal.
            Log.error(TAG, "writeFile " + fileName + " failed: " + e.getMessage());
        }
    }
}
