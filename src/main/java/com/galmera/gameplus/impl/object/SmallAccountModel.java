/*
 * Read-only holder that pairs the master account, of which only the username is kept, with its
 * extended accounts typed as ModifyExtendAccResponse.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * 小号查询的返回：主账号与其下的扩展账号（小号）。
 */
public class SmallAccountModel {
    private MasterAcc masterAcc;
    private List<ModifyExtendAccResponse> extendAccs;

    public MasterAcc getMasterAcc() {
        return masterAcc;
    }

    public List<ModifyExtendAccResponse> getExtendAccs() {
        return extendAccs;
    }

    public static class MasterAcc {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
