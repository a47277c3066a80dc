package com.galmera.gameplus.sdk;

/**
 * 描述: 返回值code
 */
public class ResultCode {

    /**
     * 返回值失败的错误码
     */
    public static final int FAIL = -1;

    /**
     * 返回值成功的错误码
     */
    public static final int SUCCESS = 0;


}
