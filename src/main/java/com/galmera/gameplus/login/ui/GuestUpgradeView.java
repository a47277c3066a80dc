package com.galmera.gameplus.login.ui;

//游客升级页面-view
public class GuestUpgradeView {
}
