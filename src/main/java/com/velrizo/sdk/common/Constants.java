/*
 * Collects the SDK's numeric result and event codes, its permission and activity request codes,
 * and a table of user-facing messages. The static block fills MAP_ERROR_CODE once, when the class
 * is first used, and getErrorMsg looks a code up there, falling back to a generic unknown-error
 * text. Only codes put into the table have their own message. The rest, such as
 * ERROR_AGREEMENT_FAILED or the guest order codes, get the fallback.
 */
package com.velrizo.sdk.common;

import android.util.SparseArray;

public class Constants {

    // 一些错误码定义
    public static final int ERROR_CODE_SUCCESS = 0; // 操作成功
    public static final int ERROR_CODE_LOGIN_CANCEL = -100; // 登录已取消
    /**
     * The -108696xx block holds payment, login and init failures, counting down from -10869601.
     */
    public static final int ERROR_NETWORK_TIMEOUT = -10869601; // 网络超时
    public static final int ERROR_SERVER_RETURN = -10869602; // 游戏服务端错误
    public static final int ERROR_CHANNEL_RETURN = -10869603; // 渠道方错误
    public static final int ERROR_PAY_FAILED = -10869604; // 支付失败
    public static final int ERROR_PAY_RESULT_NOT_GET = -10869605; // 未能刷新查询用户的产品，可能支付失败
    public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606; // 支付成功但是未能发货
    public static final int ERROR_USER_NOT_LOGIN = -10869607; // 用户未登录或登录失败
    public static final int ERROR_LOGIN_FAILED = -10869608; //登录失败
    public static final int ERROR_PAY_CANCEL = -10869609; // 支付取消
    public static final int ERROR_INIT_FAILED = -10869610; // 初始化失败
    public static final int ERROR_INIT_NOT_FINISHED = -10869611; // 初始化未完成
    public static final int ERROR_PARAMS_ERROR = -10869612; // 参数错误
    public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613; // 操作不支持
    public static final int ERROR_REPEAT_PURCHASE_NOT_PERMITTED = -10869614; // 重复购买
    public static final int ERROR_AGREEMENT_FAILED = -10869615; // 用户未同意协议
    public static final int ERROR_NOT_SUPPORTED_URL = -10250013; // do not support

    /**
     * QR results and guest order checks use the -1086963x and -1086964x part of the same block.
     */
    public static final int ERROR_CODE_QR_LOGIN_SUCCESS = -10869637; // 扫码登录成功
    public static final int ERROR_CODE_QR_PAY_SUCCESS = -10869638; // 扫码支付成功
    public static final int ERROR_CODE_QR_RESULT = -10869639; // 二维码错误，请扫描正确的二维码
    public static final int ERROR_CODE_QR_CANCELED = -10869640; // 扫码取消
    public static final int ERROR_GUEST_ORDERID_NOT_EXIT = -10869631; // 订单ID不存在
    public static final int ERROR_GUEST_ORDERID_NOT_FINISH = -10869632; // 订单ID未完成支付
    public static final int ERROR_GUEST_ORDERID_NOT_PASS = -10869633; // 订单ID未通知发货成功
    public static final int ERROR_CHECK_ORDER_CANCEL = -10869641; // 订单查询取消

    /**
     * 退出事件
     */
    public static final int EVENT_ACCOUNT_LOGOUT = 1; // 注销
    public static final int EVENT_GAME_FORCE_CLOSE = 2; // 强制退出
    public static final int EVENT_ACCOUNT_CHANGED = 3; // 切换账号
    public static final int EVENT_ACCOUNT_LOGOUT_ONLY = 4; // 注销，停留游戏界面
    public static final int EVENT_EXIT_GAME = 5; // 退出游戏

    /**
     * Scan errors form a separate block from -10201051 to -10201062, one code per rejection
     * reason.
     */
    public static final int ERROR_SCAN_PARAMS_ERROR       = -10201051; // 参数错误
    public static final int ERROR_SCAN_NO_FUNC_ERROR        = -10201052; // 功能未开放
    public static final int ERROR_SCAN_TOKEN_ERROR        = -10201053; // token无效，请重新登录
    public static final int ERROR_SCAN_DB_READ_ERROR      = -10201054; // 数据库错误，请稍后再试。
    public static final int ERROR_SCAN_CACHE_ERROR        = -10201055; // 缓存错误，请稍后再试。
    public static final int ERROR_SCAN_SIGN_ERROR         = -10201056; // 签名错误
    public static final int ERROR_SCAN_QR_CODE_ERROR      = -10201057; // 二维码已过期，请重新扫码支付。
    public static final int ERROR_SCAN_PAY_SUC_ERROR      = -10201058; // 订单已经支付成功！
    public static final int ERROR_SCAN_QR_CODE_2_ERROR    = -10201059; // 二维码已过期，请重新扫码支付。
    public static final int ERROR_SCAN_ACCOUNT_WRONG_ERROR = -10201060; // 账号不匹配，请切换账号后再试。
    public static final int ERROR_SCAN_WRONG_DEVICE_ERROR  = -10201061; // 暂不支持跨平台购买，请更换设备后再试。
    public static final int ERROR_SCAN_QR_CODE_WRONG_ERROR  = -10201062; // 二维码错误，请扫描正确的二维码。

    /**
     * The rebind codes reuse small values: 0 equals ERROR_CODE_SUCCESS, and 4 and 5 equal
     * EVENT_ACCOUNT_LOGOUT_ONLY and EVENT_EXIT_GAME, so a bare int cannot tell these sets apart.
     */
    public static final int ERROR_CODE_REBIND_PHONE_SUCCESS = 0;// 验证成功
    public static final int ERROR_CODE_REBIND_PHONE_FAIL = 4;// 验证失败
    public static final int ERROR_CODE_REBIND_PHONE_CANCEL = 5;// 取消验证

    //permissionRequestCode
    public static final int REQUEST_CAMERA_PERMISSION_CODE = 157;
    /**
     * Request codes 157, 159 and 161 are distinct, so a returned result can be matched to the
     * request that made it.
     */
    public static final int REQUEST_PHONE_STATE_STORAGE_PERMISSION_CODE = 159;
    //PT登录验证应答
    public static final int FACE_VERIFY_REQ_CODE = 161;

    /**
     * PT 应答
     * autoKey 无效错误码
     */
    public static final int ERROR_CODE_AUTOKEY_INVALID = 23;

    /**
     * PT 应答
     * 登录异常码
     */
    public static final int ERROR_CODE_PT_LOGIN_NO_SAFE_PHONE = 711;


    /**
     * Keys are raw codes, with positive event values and negative error values side by side. The
     * SparseArray starts at capacity 0 and grows as the static block puts entries, and a repeated
     * key would overwrite the earlier text.
     */
    public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<>(0);

    static {
        // Code 0 maps to the success text, which getErrorMsg therefore also returns for
        // ERROR_CODE_REBIND_PHONE_SUCCESS.
        MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
        MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
        MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
        MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
        MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
        MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
        MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
        MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
        MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
        MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
        MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
        MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
        MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
        MAP_ERROR_CODE.put(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, "该商品不可重复购买！");
        MAP_ERROR_CODE.put(ERROR_NOT_SUPPORTED_URL, "Not supported url.");
        MAP_ERROR_CODE.put(ERROR_CODE_QR_LOGIN_SUCCESS, "扫码登录成功");
        MAP_ERROR_CODE.put(ERROR_CODE_QR_PAY_SUCCESS, "扫码支付成功");
        MAP_ERROR_CODE.put(ERROR_CODE_QR_RESULT, "二维码错误，请扫描正确的二维码");
        MAP_ERROR_CODE.put(ERROR_CODE_QR_CANCELED, "扫码取消");
        // Only events 1 and 2 have texts; events 3, 4 and 5 fall back to the unknown-error text.
        MAP_ERROR_CODE.put(EVENT_ACCOUNT_LOGOUT, "渠道用户中心注销！");
        MAP_ERROR_CODE.put(EVENT_GAME_FORCE_CLOSE, "游戏退出！");
        MAP_ERROR_CODE.put(ERROR_SCAN_PARAMS_ERROR, "参数为空或格式错误");
        MAP_ERROR_CODE.put(ERROR_SCAN_NO_FUNC_ERROR, "对不起，该功能尚未开放");
        MAP_ERROR_CODE.put(ERROR_SCAN_TOKEN_ERROR, "token无效，请重新登录");
        MAP_ERROR_CODE.put(ERROR_SCAN_DB_READ_ERROR, "数据库访问失败，请稍后再试。");
        MAP_ERROR_CODE.put(ERROR_SCAN_CACHE_ERROR, "缓存操作失败，请稍后再试。");
        MAP_ERROR_CODE.put(ERROR_SCAN_SIGN_ERROR, "签名错误");
        // Two different expired-QR codes share one message, so the text alone does not show which
        // code came back.
        MAP_ERROR_CODE.put(ERROR_SCAN_QR_CODE_ERROR, "二维码已过期，请重新扫码支付。");
        MAP_ERROR_CODE.put(ERROR_SCAN_PAY_SUC_ERROR, "订单已支付成功");
        MAP_ERROR_CODE.put(ERROR_SCAN_QR_CODE_2_ERROR, "二维码已过期，请重新扫码支付。");
        MAP_ERROR_CODE.put(ERROR_SCAN_ACCOUNT_WRONG_ERROR, "账号不匹配，请切换账号后再试。");
        MAP_ERROR_CODE.put(ERROR_SCAN_WRONG_DEVICE_ERROR, "暂不支持跨平台购买，请更换设备后再试。");
        MAP_ERROR_CODE.put(ERROR_SCAN_QR_CODE_WRONG_ERROR, "二维码错误，请扫描正确的二维码。");
    }

    public static String getErrorMsg(int code) {
        // SparseArray.get with a default never returns null. For example, getErrorMsg(-10869604)
        // gives the pay failure text, while getErrorMsg(-10869615), which was never put, gives
        // 未知错误。.
        return MAP_ERROR_CODE.get(code, "未知错误。");
    }

}
