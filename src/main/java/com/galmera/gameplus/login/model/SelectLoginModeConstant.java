/*
 * Shared constants for the login-mode chooser: field names that identify each login mode, display
 * labels, and drawable references for buttons and icons.
 */
package com.galmera.gameplus.login.model;

import com.velrizo.sdk.R;

public interface SelectLoginModeConstant {
    // 合并登录 模式下，显示的的登录方式的最大图标/按钮数目
    int MODE_ICON_MODE_NUM = 4;
    int MODE_BUTTON_MODE_NUM = 4;
    // 官方登录
    String MODE_OFFICIAL_FIELD_NAME = "official";
    // 官方登录 PT登录 按钮
    String MODE_OFFICIAL_PT_FIELD_NAME = "officialPt";
    // 叨鱼登录
    String MODE_DAOYU_FIELD_NAME = "daoyu";
    // WEGAME登录
    String MODE_WEGAME_FIELD_NAME = "wegame";
    // 微信登录
    String MODE_WEIXIN_FIELD_NAME = "weixin";
    // 微博登录
    String MODE_WEIBO_FIELD_NAME = "weibo";
    // QQ登录
    String MODE_QQ_FIELD_NAME = "qq";

    // 标题
    String MODE_OFFICIAL_BUTTON_NAME = "手机账号";
    String MODE_PT_BUTTON_NAME = "其他账号";
    // 图标名称
    String MODE_WEIBO_ICON_NAME = "微博";
    String MODE_WEIXIN_ICON_NAME = "微信";
    String MODE_QQ_ICON_NAME = "QQ";
    String MODE_WEGAME_ICON_NAME = "WeGame";
    String MODE_DAOYU_BUTTON_NAME = "叨鱼登录";
    String MODE_DAOYU_ICON_NAME = "叨鱼";
    /**
     * These are resource ids from the SDK's R class, unlike the icon drawables below, which are
     * given as names.
     */
    int MODE_DAOYU_BUTTON_LEFT_DRAWABLE = R.drawable.gl_daoyu_land;
    int MODE_WEGAME_BUTTON_LEFT_DRAWABLE = R.drawable.gl_wegame_land;
    String MODE_WEGAME_BUTTON_NAME = "WeGame登录";
    // 按钮背景
    int MODE_OFFICIAL_BUTTON_BG = R.drawable.gl_selector_bt_main;
    int MODE_PT_BUTTON_BG = R.drawable.gl_selector_pt_bt_main;
    int MODE_DAOYU_BUTTON_BG = R.drawable.gl_selector_bt_dy;
    int MODE_WEGAME_BUTTON_BG = R.drawable.gl_selector_bt_wg;
    // Icon模式 (MODE_ICON)
    String MODE_WEIBO_ICON_DRAWABLE = "gl_sina";
    String MODE_WEIXIN_ICON_DRAWABLE = "gl_weixin";
    String MODE_QQ_ICON_DRAWABLE = "gl_qq";
    String MODE_WEGAME_ICON_DRAWABLE = "gl_wegame";
    String MODE_DAOYU_ICON_DRAWABLE = "gl_daoyu_land";
}
