/*
 * Holds one agreement entry: its numeric type, its address and its text.
 */
package com.galmera.gameplus.impl.object;

public class AgreementDetail {
    public int type;
    public String url; //用户协议的地址
    public String content;//协议内容
}
