/*
 * Asks the user to confirm, with separate callbacks for ok, cancel, back and close.
 */
package com.galmera.gameplus.login.model;

import com.galmera.gameplus.callback.ErrorCallback;

/**
 * 向用户确认一件事；message为空时使用预设文案
 */
public interface LoginConfirm {
    void confirm(String message, ErrorCallback ok, ErrorCallback cancel, ErrorCallback back, ErrorCallback close);
}
