package com.galmera.gameplus.impl.object;

/**
 * 角色上报的返回，内容不使用。
 */
public class ReportRoleResponse {
}
