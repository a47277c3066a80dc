/*
 * All of these logging entry points have empty bodies. A call writes nothing and has no effect
 * beyond evaluating its arguments.
 */
package com.galmera.gameplus.log;

/**
 * 日志输出类，当前不输出任何内容
 */
public class LogDebugger {


    public static void debug(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void print(String log) {
    }

    public static void println(String log) {
    }

    public static void exception(String log) {
    }

    public static void exception(String log, Exception e) {
    }

}
