/*
 * Keeps an in-memory table of error and prompt codes, mapping each code string to a display type,
 * a message-source flag, and title, text and button strings, and answers lookups against it.
 * initErrorCodeList fills the shared static list from a cached file, or from built-in fallback
 * entries when the file is absent or unreadable. updateErrorCodeList merges entries from a server
 * response into that same list and writes the whole list back to the file, so later starts load
 * the merged table. The three getters search the list through errorCodeHasExists and return a
 * caller-supplied default, or the toast type, when a code is not found. Lookups and updates depend
 * on initErrorCodeList having assigned the list first.
 */
package com.galmera.gameplus.impl;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.ErrorCodeModel;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeUtil {
    private static final String TAG = "ErrorCodeUtil";

    /**
     * Codes are compared as strings with equals, so a lookup must pass the exact text, including
     * any leading minus sign; "-100" and "100" are different keys.
     */
    public static final String ERROR_CODE_SUCCESS = "0";
    public static final String ERROR_CODE_LOGIN_CANCEL = "-100";
    public static final String ERROR_NETWORK_TIMEOUT = "-10869601";
    public static final String ERROR_SERVER_RETURN = "-10869602";
    public static final String ERROR_CHANNEL_RETURN = "-10869603";
    public static final String ERROR_PAY_FAILED = "-10869604";
    public static final String ERROR_PAY_RESULT_NOT_GET = "-10869605";
    public static final String ERROR_PAY_SUCCESS_NOT_SEND_GOODS = "-10869606";
    public static final String ERROR_USER_NOT_LOGIN = "-10869607";
    public static final String ERROR_LOGIN_FAILED = "-10869608";
    public static final String ERROR_PAY_CANCEL = "-10869609";
    public static final String ERROR_INIT_FAILED = "-10869610";
    public static final String ERROR_INIT_NOT_FINISHED = "-10869611";
    public static final String ERROR_PARAMS_ERROR = "-10869612";
    public static final String ERROR_OPERATION_NOT_SUPPORTED = "-10869613";
    public static final String ERROR_REPEAT_PURCHASE_NOT_PERMITTED = "-10869614";
    public static final String ERROR_REGISTER_FAILED = "-10869615";
    public static final String ERROR_TOKEN_OVERDUE = "-10869616";
    public static final String ERROR_OPEN_GUEST_FIRST = "-10869617";
    public static final String ERROR_LOGOUT_FIRST = "-10869618";
    public static final String ERROR_AGREE_PORTROL = "-10869619";
    public static final String ERROR_GETTICKET_FAILED = "-10869620";
    public static final String ERROR_ONEKEY_LOGIN_SENDMSG_FAILED = "-10869621";
    public static final String ERROR_LOGOUT_FAILED = "-10869622";
    public static final String ERROR_HANDSHAKE_FAILED = "-10869623";
    public static final String ERROR_GUEST_GLOBAL_RETURN = "-10869624";
    public static final String ERROR_GUEST_CANNOT_PAY = "-10869625";
    public static final String ERROR_GUEST_UPDATE_FAIL = "-10869626";
    public static final String ERROR_MESSAGE_HASSEND = "-10869627";
    public static final String ERROR_CHECK_NETWORK = "-10869628";
    public static final String ERROR_USER_CANCEL = "-10869629";
    public static final String ERROR_SMSLOGIN_FAILED = "-10869630";
    public static final String ERROR_GUEST_ORDERID_NOT_EXIT = "-10869631";
    public static final String ERROR_GUEST_ORDERID_NOT_FINISH = "-10869632";
    public static final String ERROR_GUEST_ORDERID_NOT_PASS = "-10869633";
    public static final String ERROR_SMS_PAY_FAILED = "-10869634";
    public static final String ERROR_SMS_PAY_CANCEL = "-10869635";
    public static final String ERROR_SMS_PAY_HANDLE = "-10869636";
    public static final String ERROR_CODE_QR_LOGIN_SUCCESS = "-10869637";
    public static final String ERROR_CODE_QR_PAY_SUCCESS = "-10869638";
    public static final String ERROR_CODE_QR_RESULT = "-10869639";
    public static final String ERROR_CODE_QR_CANCELED = "-10869640";
    public static final String ERROR_CHECK_ORDER_CANCEL = "-10869641";
    public static final String ERROR_NOT_GUEST = "-10869642";
    public static final String ERROR_LOGIN_PROCESSING = "-10869643";
    public static final String ERROR_CODE_QR_UNKNOWN = "-10869644";
    public static final String ERROR_CODE_QR_FORMAT_ERROR = "-10869645";
    /**
     * These positive codes key popup strings rather than errors, and their built-in entries use
     * type MSG, so getTypeByErrorCode reports 3 for them.
     */
    public static final String ERROR_APP_LOGIN_BTN_TXT = "10298300";
    public static final String ERROR_BIND_GUEST_MSG = "10298311";
    public static final String ERROR_BIND_GUEST_BTN_TXT = "10298321";
    public static final String ERROR_APP_NOT_INSTALLED_TITLE = "10298312";
    public static final String ERROR_APP_NOT_INSTALLED_MSG = "10298313";
    public static final String ERROR_APP_NOT_INSTALLED_BTN_TXT = "10298322";



    /**
     * No built-in entry exists for this code, nor for several others such as
     * ERROR_GUEST_CANNOT_PAY, the order-id codes, the SMS pay codes and ERROR_CODE_QR_UNKNOWN, so
     * their lookups return the caller's defaults unless a server update supplies them.
     */
    public static final String ERROR_USER_EXISTED = "-10517005";

    /**
     * These int values fill two fields of ErrorCodeModel: the display type returned by
     * getTypeByErrorCode, and the msg_from flag checked by getMessageByErrorCode, where THOST
     * means the caller's default text is used.
     */
    public static final int ERROR_TYPE_ALERT = 1;
    public static final int ERROR_TYPE_THOST = 2;
    public static final int ERROR_TYPE_MSG = 3;

    public static final String ERROR_NO_AREA_CODE = "-1086977";
    /**
     * Both this code and the one below get a fixed entry in updateErrorCodeList rather than in the
     * built-in list.
     */
    public static final String ERROR_DELETE_ACCT_LOGIN_CODE_OLD = "713";
    //账号注销期间的返回码
    public static final String ERROR_DELETE_ACCT_LOGIN_CODE = "-4100713";

    /**
     * Shared by every method here; initErrorCodeList replaces it wholesale and updateErrorCodeList
     * changes it in place, so it is null until the first init call.
     */
    public static List<ErrorCodeModel> errorCodeList;

    public static void initErrorCodeList(Context context) {
        Log.debug(TAG, "initErrorCodeList");
        // The list is reset before reading so both fallback paths below fill a fresh empty list;
        // calling init again discards the in-memory table and reloads it from the file.
        errorCodeList = new ArrayList<ErrorCodeModel>();
        try {
            List<ErrorCodeModel> list = null;
            // The cast checks only that the stored object is a List, so a non-list object throws
            // ClassCastException into the catch below, while element types are not checked here.
            list = (List<ErrorCodeModel>) Util.readObject(context, Config.errorCode_filename);
            if (null == list) {
                Log.debug(TAG, "initErrorCodeList readobject failed");
                addlocalDataToList(errorCodeList);
            } else {
                // The cached list is used as is, with no built-in entries added, so a code missing
                // from the cache stays missing even if addlocalDataToList knows it.
                errorCodeList = list;
            }
        } catch (Exception e) {
            Log.debug(TAG, "initErrorCodeList readobject exception");
            // When readObject or the cast throws, errorCodeList is still the fresh list created
            // above, so the defaults land in an empty list.
            addlocalDataToList(errorCodeList);
            e.printStackTrace();
        }
    }

    /**
     * Merges each server item into the shared list, replacing any entry with the same code, then
     * makes sure the two account-deletion codes have entries and saves the result. A null response
     * or null code array returns before anything is saved, while an empty array still adds the
     * special entries and saves. Example: if the list holds the built-in entry for
     * ERROR_PAY_CANCEL and the server sends that code, the old entry is removed and the new one is
     * appended at the end.
     */
    public static void updateErrorCodeList(Context context, GetErrorCodeResponse codeResponse){

        if(null == codeResponse) return;

        List<GetErrorCodeResponse.CodeItem> codeList = codeResponse.getCodeArray();
        if(null == codeList) return;

        for(int i=0; i<codeList.size(); i++){
            GetErrorCodeResponse.CodeItem codeItem = codeList.get(i);
            // Constructor argument order is code, type, msg_from, title, text, button text; the
            // built-in entries and the special entries below use the same order.
            ErrorCodeModel tempModel = new ErrorCodeModel(codeItem.getCode(), codeItem.getType(),
                    codeItem.getMsg_from(), codeItem.getTitle(), codeItem.getText(), codeItem.getBtntext());
            // Only the first match is returned, so one old entry per code is removed; when the
            // list holds no duplicates, a code repeated within one response ends with its last
            // item.
            ErrorCodeModel oldModel = errorCodeHasExists(tempModel.getCode());

            if(null != oldModel){
                errorCodeList.remove(oldModel);
            }

            // Appending after removal moves an updated code to the end of the list; lookup order
            // does not matter while each code appears once.
            errorCodeList.add(tempModel);
        }

        // 特殊处理场景码
        ErrorCodeModel codeModel713 = new ErrorCodeModel(ERROR_DELETE_ACCT_LOGIN_CODE_OLD, ERROR_TYPE_ALERT, ERROR_TYPE_THOST,
                "", "", "知道了");
        // These entries are added after the server items unless the list already holds their code
        // (a server item, or the entry an earlier update saved), so a server item for the same code
        // takes precedence. Their msg_from is THOST, so the message lookup falls back to the
        // caller's default while the button lookup returns the fixed text.
        if (null == errorCodeHasExists(ERROR_DELETE_ACCT_LOGIN_CODE_OLD)) {
            errorCodeList.add(codeModel713);
        }

        ErrorCodeModel codeModel4100713 = new ErrorCodeModel(ERROR_DELETE_ACCT_LOGIN_CODE, ERROR_TYPE_ALERT, ERROR_TYPE_THOST,
                "", "", "知道了");
        if (null == errorCodeHasExists(ERROR_DELETE_ACCT_LOGIN_CODE)) {
            errorCodeList.add(codeModel4100713);
        }

        // The whole list, including built-in entries when init used them, is written to the file
        // that initErrorCodeList reads on the next start, and the write happens only after all
        // items are merged.
        Util.saveObject(context, errorCodeList, Config.errorCode_filename);
    }

    /**
     * Built-in fallbacks, used when no cached list can be read. Every entry here sets msg_from to
     * ALERT, so getMessageByErrorCode returns the entry's own text instead of the caller's
     * default, and each repeats one string as title, text and button text.
     */
    private static void addlocalDataToList(List<ErrorCodeModel> list) {
        /*
        * 通用错误码
        * */
        list.add(new ErrorCodeModel(ERROR_CODE_SUCCESS, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"操作成功。","操作成功。","操作成功。"));
        list.add(new ErrorCodeModel(ERROR_CODE_LOGIN_CANCEL, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"登录已取消。","登录已取消。","登录已取消。"));
        list.add(new ErrorCodeModel(ERROR_NETWORK_TIMEOUT, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"网络超时，请稍候再试。","网络超时，请稍候再试。","网络超时，请稍候再试。"));
        list.add(new ErrorCodeModel(ERROR_SERVER_RETURN, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"服务端错误。","服务端错误。","服务端错误。"));
        list.add(new ErrorCodeModel(ERROR_CHANNEL_RETURN, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"渠道方错误。","渠道方错误。","渠道方错误。"));
        list.add(new ErrorCodeModel(ERROR_PAY_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"支付失败，请稍候再试。","支付失败，请稍候再试。","支付失败，请稍候再试。"));
        list.add(new ErrorCodeModel(ERROR_PAY_RESULT_NOT_GET, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"支付暂未成功。","支付暂未成功。","支付暂未成功。"));
        list.add(new ErrorCodeModel(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"支付暂未成功，如有问题请联系客服！","支付暂未成功，如有问题请联系客服！","支付暂未成功，如有问题请联系客服！"));
        list.add(new ErrorCodeModel(ERROR_USER_NOT_LOGIN, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"请先登录！","请先登录！","请先登录！"));
        list.add(new ErrorCodeModel(ERROR_LOGIN_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"登录失败，请稍候再试！","登录失败，请稍候再试！","登录失败，请稍候再试！"));
        list.add(new ErrorCodeModel(ERROR_PAY_CANCEL, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"取消支付！","取消支付！","取消支付！"));
        list.add(new ErrorCodeModel(ERROR_INIT_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"初始化失败！","初始化失败！","初始化失败！"));
        list.add(new ErrorCodeModel(ERROR_INIT_NOT_FINISHED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"初始化未完成！","初始化未完成！","初始化未完成！"));
        list.add(new ErrorCodeModel(ERROR_PARAMS_ERROR, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"参数错误！","参数错误！","参数错误！"));
        list.add(new ErrorCodeModel(ERROR_OPERATION_NOT_SUPPORTED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"操作不支持！","操作不支持！","操作不支持！"));
        list.add(new ErrorCodeModel(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"该商品不可重复购买！","该商品不可重复购买！","该商品不可重复购买！"));
        list.add(new ErrorCodeModel(ERROR_REGISTER_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"注册失败！","注册失败！","注册失败！"));
        list.add(new ErrorCodeModel(ERROR_TOKEN_OVERDUE, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"token已过期！","token已过期！","token已过期！"));
        list.add(new ErrorCodeModel(ERROR_OPEN_GUEST_FIRST, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"请先打开游客功能！","请先打开游客功能！","请先打开游客功能！"));
        list.add(new ErrorCodeModel(ERROR_LOGOUT_FIRST, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"请先注销！","请先注销！","请先注销！"));
        list.add(new ErrorCodeModel(ERROR_AGREE_PORTROL, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"请先同意协议！","请先同意协议！","请先同意协议！"));
        list.add(new ErrorCodeModel(ERROR_GETTICKET_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"获取ticket失败！","获取ticket失败！","获取ticket失败！"));
        list.add(new ErrorCodeModel(ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"发送短信失败！","发送短信失败！","发送短信失败！"));
        list.add(new ErrorCodeModel(ERROR_LOGOUT_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"注销失败！","注销失败！","注销失败！"));
        list.add(new ErrorCodeModel(ERROR_HANDSHAKE_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"握手失败！","握手失败！","握手失败！"));
        list.add(new ErrorCodeModel(ERROR_GUEST_GLOBAL_RETURN, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"游客升级账号登陆成功！","游客升级账号登陆成功！","游客升级账号登陆成功！"));
        list.add(new ErrorCodeModel(ERROR_GUEST_UPDATE_FAIL, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"游客账号升级失败！","游客账号升级失败！","游客账号升级失败！"));
        list.add(new ErrorCodeModel(ERROR_MESSAGE_HASSEND, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"短信验证码已发送！","短信验证码已发送！","短信验证码已发送！"));

        /*****************弹窗**************************/
        list.add(new ErrorCodeModel(ERROR_APP_LOGIN_BTN_TXT, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"快捷登录","快捷登录","快捷登录"));
        // Like the entry just above, these popup strings carry type MSG, while the other built-in
        // entries carry THOST.
        list.add(new ErrorCodeModel(ERROR_BIND_GUEST_MSG, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"您也可以使用App更便捷地管理、登录子账号进行游戏。",
                "您也可以使用App更便捷地管理、登录子账号进行游戏。","您也可以使用App更便捷地管理、登录子账号进行游戏。"));
        list.add(new ErrorCodeModel(ERROR_BIND_GUEST_BTN_TXT, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"下载","下载","下载"));
        list.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_TITLE, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"还没有安装App？","还没有安装App？","还没有安装App？"));
        list.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_MSG, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！",
                "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！","您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！"));
        list.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_BTN_TXT, ERROR_TYPE_MSG, ERROR_TYPE_ALERT,"下载","下载","下载"));

        /*****************一键登录**************************/
        list.add(new ErrorCodeModel(ERROR_CHECK_NETWORK, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"网络链接失败。","网络链接失败。","网络链接失败。"));
        list.add(new ErrorCodeModel(ERROR_USER_CANCEL, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"用户操作取消。","用户操作取消。","用户操作取消。"));
        list.add(new ErrorCodeModel(ERROR_SMSLOGIN_FAILED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"一键登录失败！","一键登录失败！","一键登录失败！"));

        /*****************扫码**************************/
        list.add(new ErrorCodeModel(ERROR_CODE_QR_LOGIN_SUCCESS, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"扫码登录成功。","扫码登录成功。","扫码登录成功。"));
        list.add(new ErrorCodeModel(ERROR_CODE_QR_PAY_SUCCESS, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"扫码支付成功。","扫码支付成功。","扫码支付成功。"));
        list.add(new ErrorCodeModel(ERROR_CODE_QR_RESULT, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"二维码错误，请扫描正确的二维码","二维码错误，请扫描正确的二维码","二维码错误，请扫描正确的二维码"));
        list.add(new ErrorCodeModel(ERROR_CODE_QR_CANCELED, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"扫码取消。","扫码取消。","扫码取消。"));

        list.add(new ErrorCodeModel(ERROR_NOT_GUEST, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"非游客账号，不能进行升级！","非游客账号，不能进行升级！","非游客账号，不能进行升级！"));
        list.add(new ErrorCodeModel(ERROR_LOGIN_PROCESSING, ERROR_TYPE_THOST, ERROR_TYPE_ALERT,"正在登录，请稍后！","正在登录，请稍后！","正在登录，请稍后！"));
    }

    /**
     * Linear search by exact string match, returning the first entry whose code equals the
     * argument, or null when none matches or the list has not been initialised; a null argument
     * never matches.
     */
    private static ErrorCodeModel errorCodeHasExists(String code){
        if(null != errorCodeList) {
            for (int i = 0; i < errorCodeList.size(); i++) {
                if (errorCodeList.get(i).getCode().equals(code)) {
                    return errorCodeList.get(i);
                }
            }
        }
        return null;
    }

    /**根据错误码返回对应的消息字符*/
    public static String getMessageByErrorCode(String errcode, String defaultMessage){
        // Returns the caller's default when the code is unknown or its msg_from is THOST, and
        // otherwise the stored text. Example: the built-in ERROR_PAY_CANCEL entry has msg_from
        // ALERT, so its own text comes back, while the "713" entry added by updateErrorCodeList
        // has msg_from THOST and yields defaultMessage.
        ErrorCodeModel tempModel = errorCodeHasExists(errcode);
        if(null == tempModel){
            return defaultMessage;
        }
        if(ERROR_TYPE_THOST == tempModel.getMsg_from()){
            return defaultMessage;
        }
        return tempModel.getText();
    }

    /**根据错误码返回对应的按钮文字*/
    public static String getBtnTextByErrorCode(String errcode, String defaultBtnText){
        ErrorCodeModel tempModel = errorCodeHasExists(errcode);
        if(null == tempModel){
            return defaultBtnText;
        }
        // Unlike the message lookup there is no msg_from check, so the "713" and "-4100713"
        // entries return their fixed button text even though their message falls back to the
        // default.
        return tempModel.getBtntext();
    }

    /**根据错误码返回对应的消息类型*/
    public static int getTypeByErrorCode(String errcode){
        ErrorCodeModel tempModel = errorCodeHasExists(errcode);
        if(null == tempModel){
            // 默认为吐司
            return ERROR_TYPE_THOST;
        }
        // Known codes return whatever type the entry holds, for example 3 for the popup strings
        // and 1 for the account-deletion entries, while unknown codes get 2 from the branch above.
        return tempModel.getType();
    }
}
