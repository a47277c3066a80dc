/*
 * Called with the list position of the quick login row to delete.
 */
package com.galmera.gameplus.callback;

/**
 * 快速登录列表中删除某一行
 */
public interface DeleteQuickLoginCallback {
    void onClick(int position);
}
