/*
 * Maps a level name to numeric levels from 10 to 50, spaced by ten.
 */
package com.galmera.gameplus.utils.log;

/**
 * 日志级别，数值与 ConsoleAdapter 一致：10 debug, 20 info, 30 warn, 40 error, 50 fault
 */
public class LogLevel {
    private static final int DEBUG = 10;
    private static final int INFO = 20;
    private static final int WARN = 30;
    private static final int ERROR = 40;
    private static final int FAULT = 50;

    /**
     * 服务端下发的级别名（debug/info/warn/error/fault，不区分大小写）转为级别值；无法识别时为 ERROR
     */
    public static int getLogLevel(String level) {
        if ("debug".equalsIgnoreCase(level)) {
            return DEBUG;
        } else if ("info".equalsIgnoreCase(level)) {
            return INFO;
        } else if ("warn".equalsIgnoreCase(level)) {
            return WARN;
        } else if ("fault".equalsIgnoreCase(level)) {
            return FAULT;
        }
        // null, "error" and any unknown name fall through to 40. Because equalsIgnoreCase is
        // called on the literal, a null name never throws, and "WARN" gives 30.
        return ERROR;
    }
}
