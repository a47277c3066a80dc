/*
 * Starts a payment and turns its outcome into a PayCallback result. goPayActivity sets a one-shot
 * exit listener on the static PayActivity.event and then launches PayActivity with the order as
 * the orderData extra. When PayActivity finishes, the listener maps its exit code and order id to
 * a result, querying the order status asynchronously through checkOrderStatus when an order id
 * came back. The listener must be in place before startActivity, because PayActivity reads the
 * field only when it exits.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.utils.GLRequestExecutor;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;

public class PayImpl
{
    private static final String TAG = "PayImpl";

    /**
     * Apart from activity, callback and model, the parameters only go back to the caller inside
     * the result map. callback may be null, in which case every result is dropped.
     */
    public static void goPayActivity(
            final Activity activity, final String userId, final String groupId, final String orderId, final String areaId,
            final String productId, final String extend, final PayCallback callback, final OrderModel model)
    {
        PayActivity.event = new PayActivity.ExitPayActivityEvent() {
            @Override
            public void onEvent(int code, String payOrderId, String otherMsg)
            {
                // Every outcome gets the same keys: S_orderid is the id returned by the page,
                // orderid is the caller's own id, and actionName is the PayActivity exit path.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("S_orderid", payOrderId);
                map.put("orderid", orderId);
                map.put("areaid", areaId);
                map.put("productid", productId);
                map.put("extend", extend);
                map.put("userid", userId);
                map.put("groupId", groupId);
                map.put("actionName", otherMsg);

                // Checks run in order. Code -1 (confirmed back key) is a cancel whatever the order
                // id. Next, an order id for which StringUtils.isNull holds is a failure. Only
                // after that is the order status checked. For example, onCloseWindow passes code 0
                // with a null id, which gives ERROR_PAY_FAILED without any request.
                if (code == -1)
                {
                    if (callback != null)
                    {
                        String error = ErrorCodeUtil.ERROR_PAY_CANCEL;
                        callback.callback(
                                Integer.valueOf(error), ErrorCodeUtil.getMessageByErrorCode(error, "取消支付"), map);
                    }
                    return;
                }

                // 返回的是空
                if (StringUtils.isNull(payOrderId))
                {
                    if (callback != null)
                    {
                        String error = ErrorCodeUtil.ERROR_PAY_FAILED;
                        callback.callback(
                                Integer.valueOf(error),
                                ErrorCodeUtil.getMessageByErrorCode(error, "支付失败，请稍后再试。"), map);
                    }
                    return;
                }


                // The status check runs even when callback is null. Assembly.isPortrait is passed
                // in and written back to the same field by checkOrderStatus.
                checkOrderStatus(activity, payOrderId, Assembly.isPortrait, new CheckPayOrderStatusCallback()
                {
                    @Override
                    public void callback(int statusCode, String result)
                    {
                        if(callback != null)
                        {
                            // 查询订单状态，支付成功
                            if (statusCode == 0)
                            {
                                // A non-empty getCodeKey on the model marks a QR-code payment,
                                // which is reported with ERROR_CODE_QR_PAY_SUCCESS instead of 0.
                                if (StringUtils.isNotEmpty(model.getCodeKey()))
                                {
                                    callback.callback(
                                            Integer.valueOf(ErrorCodeUtil.ERROR_CODE_QR_PAY_SUCCESS),
                                            "扫码支付成功。", map);
                                }
                                else
                                {
                                    callback.callback(
                                            Integer.valueOf("0"),
                                            "支付成功。", map);
                                }
                            }
                            else if (statusCode == -1) // 查询订单状态时玩家放弃
                            {
                                Log.debug(TAG, "玩家放弃等待...........");

                                String error = ErrorCodeUtil.ERROR_PAY_FAILED;
                                callback.callback(
                                        Integer.valueOf(error),
                                        ErrorCodeUtil.getMessageByErrorCode(error, "支付失败，请稍后再试。"), map);
                            }
                            // 其它错误
                            else
                            {

                                // Gives the same result as the -1 branch; only the log line
                                // differs.
                                String error = ErrorCodeUtil.ERROR_PAY_FAILED;
                                callback.callback(
                                        Integer.valueOf(error),
                                        ErrorCodeUtil.getMessageByErrorCode(error, "支付失败，请稍后再试。"), map);
                            }

                        }
                    }
                });
            }
        };

        // 直接在此页开启新页
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("orderData", model);
        activity.startActivity(intent);
    }

    /**
     * Stores the orientation in Assembly.isPortrait before the request, runs
     * CheckPayOrderStatusThread on GLRequestExecutor, and forwards its status code and result to
     * callback unchanged.
     */
    static void checkOrderStatus(
            final Activity activity, final String orderId, final boolean isPortrait,  final CheckPayOrderStatusCallback
            callback)
    {
        Assembly.isPortrait = isPortrait;
        GLRequestExecutor.doAsync(new CheckPayOrderStatusThread(activity, orderId, new CheckPayOrderStatusCallback() {
            @Override
            public void callback(int statusCode, String result)
            {
                callback.callback(statusCode, result);
            }
        }));
    }
}
