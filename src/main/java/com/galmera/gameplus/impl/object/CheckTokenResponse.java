/*
 * Read-only holder for the two integer flags of the token check reply, with no setters or
 * constructor.
 */
package com.galmera.gameplus.impl.object;

/**
 * checktoken 的返回：status 与 login_status 都为 1 表示 token 有效且已登录。
 */
public class CheckTokenResponse {
    private int status;
    private int login_status;

    public int getStatus() {
        return status;
    }

    public int getLogin_status() {
        return login_status;
    }
}
