/*
 * Holds a private list of QuickItem entries, each carrying user id, guest id, phone string, auto
 * key and an int isPt. The list has no initializer, so getQuickArray returns null until
 * setQuickArray runs. Item string getters map null to empty while the public fields keep null, so
 * which route a caller uses decides what it sees.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

public class QuickLoginModel {
    private List<QuickItem> quickArray;

    public List<QuickItem> getQuickArray() {
        return quickArray;
    }

    public void setQuickArray(List<QuickItem> quickArray) {
        this.quickArray = quickArray;
    }

    public static class QuickItem {
        public String userId;
        public String guestId;
        public String phoneStr;
        public String autoKey;
        /**
         * isPt starts at zero and, being an int, can never read as null.
         */
        public int isPt = 0;

        public int getIsPt() {
            return isPt;
        }

        public void setIsPt(int isPt) {
            this.isPt = isPt;
        }

        /**
         * Example: an item with only userId set returns "" from getGuestId, getPhoneStr and
         * getAutoKey instead of null.
         */
        public String getUserId() {
            return userId == null ? "" : userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGuestId() {
            return guestId == null ? "" : guestId;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public String getPhoneStr() {
            return phoneStr == null ? "" : phoneStr;
        }

        public void setPhoneStr(String phoneStr) {
            this.phoneStr = phoneStr;
        }

        public String getAutoKey() {
            return autoKey == null ? "" : autoKey;
        }

        public void setAutoKey(String autoKey) {
            this.autoKey = autoKey;
        }
    }
}
