/*
 * Converts millisecond timestamps into whole-day differences and into "yyyy-MM-dd HH:mm:ss.SSS"
 * text in the default time zone.
 */
package com.galmera.gameplus.utils;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 计算天数
     * @param startTime 开始时间（毫秒）
     * @param endTime 结束时间（毫秒）
     * @return 天数
     */
    public static int diffDays(long startTime, long endTime) {
        // A non-positive start returns 0; otherwise integer division truncates, so 47 hours gives
        // 1 and an end before the start gives zero or a negative count.
        if( startTime<=0 )
            return 0;
        Log.d("TimeUtil",  "startTime: "+getTimestamp(startTime));
        Log.d("TimeUtil",  "endTime: "+getTimestamp(endTime));
        // 毫秒除以24小时
        return (int) ((( endTime - startTime)/DateUtils.DAY_IN_MILLIS));
    }
    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss.SSS" 格式
     * @param timestampMillis 毫秒时间戳
     * @return 格式化后的时间
     * @see SimpleDateFormat
     * @see SimpleDateFormat#format(java.util.Date)
     */
    public static String getTimestamp(long timestampMillis) {
        return convertLongTimestamp(new Date(timestampMillis));
    }
    
    public static String convertLongTimestamp(Date date) {
        if (date == null) {
            return null;
        } else {
            // A fresh SimpleDateFormat per call avoids sharing one across threads, since the class
            // is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            return sdf.format(date);
        }
    }
}
