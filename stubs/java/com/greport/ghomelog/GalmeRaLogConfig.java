// Stand-in for the log client SDK com.greport.ghomelog (no registry serves it).
// Holds the client's switches; GalmeRaLog marks every event it logs with IS_GPOP_TEST.
package com.greport.ghomelog;

public class GalmeRaLogConfig {
    /** 测试设备标记（存在测试 GUID 文件时为 true） */
    public static boolean IS_GPOP_TEST = false;
}
