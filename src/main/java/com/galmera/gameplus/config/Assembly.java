package com.galmera.gameplus.config;

/**
 * 运行时的界面与协议状态
 */
public class Assembly {
    /** 登录界面是否全屏（全屏时强制竖屏） */
    public static boolean isFullscreen;
    /** 是否竖屏 */
    public static boolean isPortrait;
    /** 服务端下发的协议版本，点分数字；未下发前为 "1.0.0" */
    public static String agreementVersion = "1.0.0";
}
