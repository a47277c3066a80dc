package com.galmera.gameplus.sdk;

/**
 * 描述: SDK统计标识类型
 */
public enum SDKEventType {
    /**
     * Each typeId is set explicitly, 1 to 10, so reordering the constants leaves the ids
     * unchanged.
     */
    EVENT_TYPE_INIT(1), //初始化
    EVENT_TYPE_REGISTER(2), //注册账号
    EVENT_TYPE_LOGIN(3), //登录游戏
    EVENT_TYPE_PASS_GUID(4), //通关引导
    EVENT_TYPE_CREATE_ORDER(5), //创建订单
    EVENT_TYPE_FIRST_RECHARGE(6), //充值1
    EVENT_TYPE_PAY_SUCCESS(7), //充值2
    EVENT_TYPE_CREATE_ROLE(8), //创建角色
    EVENT_TYPE_ENTER_SERVER(9), //进入游戏
    EVENT_TYPE_LEVEL_UP(10); //等级提升

    public final int typeId;

    SDKEventType(int id) {
        this.typeId = id;
    }
}
