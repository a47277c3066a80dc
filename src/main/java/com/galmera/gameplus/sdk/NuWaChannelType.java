/*
 * Maps each of five attribution channels to the string that NUWA_APP_CHANNEL metadata must equal
 * for NuWaSdk.init to select it.
 */
package com.galmera.gameplus.sdk;

public enum NuWaChannelType {
    CHANNEL_TYPE_BYTEDANCE("zy_nuwa_plugin_bytedance"),  //字节跳动
    CHANNEL_TYPE_GDT("zy_nuwa_plugin_gdt"), //广点通
    CHANNEL_TYPE_BAIDU("zy_nuwa_plugin_baidu"), //百度
    CHANNEL_TYPE_UC("zy_nuwa_plugin_uc"), //UC
    CHANNEL_TYPE_KS("zy_nuwa_plugin_ks"); //快手

    public final String channelName;

    NuWaChannelType(String key) {
        this.channelName = key;
    }

}
