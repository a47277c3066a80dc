/*
 * Holds two public ints, with status starting at zero, and an AgreementDetail list that stays null
 * until assigned.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

public class GetAgreementVersionAContent {
    public int version; //服务端专用字段
    public int status = 0; //客户端使用，sdk和game的服务端不使用这个字段
    public List<AgreementDetail> agreements;
}
