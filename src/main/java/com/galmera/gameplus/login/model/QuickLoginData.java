/*
 * Keeps a short, newest-first list of remembered logins in shared preferences, stored as one JSON
 * string under KEY_LOGIN_QUICKLOGIN. Every read goes through getQuickLoginModel, which parses the
 * JSON, runs trimQuickLoginData over the list and writes the result back, so each public call also
 * persists that cleanup. setQuickLogin builds an entry from a LoginInfoModel, puts it at the
 * front, trims again so older entries with the same phone or guest id drop out, and caps the list
 * at MAX_QUICKLOGIN_SIZE. Lookups and removals match an id against either an entry's user id or
 * its guest id.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedList;
import java.util.List;

public class QuickLoginData {
    public static final String KEY_LOGIN_QUICKLOGIN = "gl_quicklogin_data";
    private static final String TAG = "LoginData";
    /**
     * Upper bound on stored entries; setQuickLogin removes entries from the tail until the list
     * fits, so the oldest go first.
     */
    private static final int MAX_QUICKLOGIN_SIZE = 5;

    public static void setQuickLogin(Context context, LoginInfoModel data) {
        if (data == null) return;
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            quickLoginData = new QuickLoginModel();
        }
        // A stored model may hold no list, so a fresh one stands in; it reaches the model only
        // through saveQuickLoginData.
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        if (quickLoginList == null) {
            quickLoginList = new LinkedList<QuickLoginModel.QuickItem>();
        }

        quickLoginList = trimQuickLoginData(quickLoginList);
        QuickLoginModel.QuickItem quickLoginItem = new QuickLoginModel.QuickItem();
        // Guest entries carry only the guest id, while account entries carry phone and user id. A
        // non-guest entry with no phone, or any entry with no autokey, fails the trim below and is
        // never stored.
        if (data.isGuest()) {
            quickLoginItem.setGuestId(data.getGuestId());
        } else {
            quickLoginItem.setPhoneStr(data.getPhone());
            quickLoginItem.setUserId(data.getUserid());
        }

        quickLoginItem.setAutoKey(data.getAutokey());
        quickLoginItem.setIsPt(data.getIsPt());

        // The front position marks the newest login. Because the trim keeps the earliest of any
        // entries sharing a phone or guest id, this new entry replaces an older one for the same
        // account; e.g. [A(p), B(q)] plus a new N(p) becomes [N, A, B], which then trims to [N,
        // B].
        quickLoginList.add(0, quickLoginItem);

        quickLoginList = trimQuickLoginData(quickLoginList);

        // With six entries after the insert, one removal from the end leaves five.
        while (quickLoginList.size() > MAX_QUICKLOGIN_SIZE) {
            quickLoginList.remove(quickLoginList.size() - 1);
        }
        saveQuickLoginData(context, quickLoginData, quickLoginList);
    }

    /**
     * True when nothing is stored, the JSON fails to parse, the list is absent or the list is
     * empty.
     */
    public static boolean isEmpty(Context context) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return true;
        }
        if (quickLoginData.getQuickArray() == null) {
            return true;
        }
        return quickLoginData.getQuickArray().isEmpty();
    }

    public static QuickLoginModel getQuickLogin(Context context) {
        return getQuickLoginModel(context);
    }

    /**
     * Returns the id of the newest entry: its guest id, or its user id when StringUtils.isNull
     * holds for the guest id. Returns an empty string when there is no stored model, list or first
     * entry.
     */
    public static String getFirstItem(Context context) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return "";
        }
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        if (quickLoginList == null || quickLoginList.isEmpty()) return "";
        QuickLoginModel.QuickItem temp = quickLoginList.get(0);
        if (temp == null) return "";
        String userId = temp.getUserId();
        String guestId = temp.getGuestId();
        if (StringUtils.isNull(guestId)) {
            guestId = userId;
        }
        return guestId;
    }

    public static QuickLoginModel.QuickItem getQuickLoginData(Context context, String userId) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return null;
        }
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        // findQuickLoginItem gives -1 for a null list, so the size check below never runs on null.
        int index = findQuickLoginItem(quickLoginList, userId);
        if (index < 0 || index >= quickLoginList.size()) {
            return null;
        }
        return quickLoginList.get(index);
    }

    /**
     * Public index lookup; returns -1 when nothing is stored or no entry matches.
     */
    public static int findQuickLoginItem(Context context, String userId) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return -1;
        }
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        return findQuickLoginItem(quickLoginList, userId);
    }

    public static void removeQuickLoginData(Context context, String userId) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The list is saved whether or not an entry matched; with a null list, saveQuickLoginData
        // writes nothing.
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        int index = findQuickLoginItem(quickLoginList, userId);
        if (index >= 0 && index < quickLoginList.size()) {
            quickLoginList.remove(index);
        }
        saveQuickLoginData(context, quickLoginData, quickLoginList);
    }

    public static void removeQuickLoginGuestData(Context context) {
        QuickLoginModel quickLoginData = getQuickLoginModel(context);
        if (quickLoginData == null) {
            return;
        }
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        // After removing index i, the next entry shifts into i, so i is stepped back to avoid
        // skipping it.
        for (int i = 0; i < quickLoginList.size(); ++i) {
            QuickLoginModel.QuickItem item = quickLoginList.get(i);
            if (!TextUtils.isEmpty(item.getGuestId())) {
                quickLoginList.remove(i);
                --i;
            }
        }
        saveQuickLoginData(context, quickLoginData, quickLoginList);
    }

    /**
     * Returns null for an empty preference, a JSON syntax error or a parse that yields null.
     * Otherwise the list is trimmed and written back before returning, so callers see the same
     * cleaned list that is persisted.
     */
    private static QuickLoginModel getQuickLoginModel(Context context) {
        String quickLoginStr = SharedPreferencesUtil.getSharedPreferencesValue(context,
                QuickLoginData.KEY_LOGIN_QUICKLOGIN,"");
        if (StringUtils.isNull(quickLoginStr)) {
            return null;
        }
        QuickLoginModel quickLoginData = null;
        try {
            quickLoginData = GsonUtil.fromJson(quickLoginStr,
                    QuickLoginModel.class);
        } catch (JsonSyntaxException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (quickLoginData == null) {
            return null;
        }
        List<QuickLoginModel.QuickItem> quickLoginList = quickLoginData.getQuickArray();
        if (quickLoginList == null) {
            return quickLoginData;
        }

        quickLoginList = trimQuickLoginData(quickLoginList);
        saveQuickLoginData(context, quickLoginData, quickLoginList);
        return quickLoginData;
    }

    /**
     * Returns the index of the first non-null entry whose user id or guest id equals userId,
     * otherwise -1; a null userId or list also yields -1.
     */
    private static int findQuickLoginItem(List<QuickLoginModel.QuickItem> quickLoginList, String userId) {
        if (quickLoginList == null || userId == null) return -1;
        for (int i = 0; i < quickLoginList.size(); ++i) {
            QuickLoginModel.QuickItem temp = quickLoginList.get(i);
            if (temp == null) {
                continue;
            }
            if (userId.equals(temp.getUserId())) {
                return i;
            } else if (userId.equals(temp.getGuestId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the model's list and stores the whole model as JSON; a null list leaves both the
     * model and the stored value unchanged.
     */
    private static void saveQuickLoginData(
            Context context, QuickLoginModel quickLoginData, List<QuickLoginModel.QuickItem> quickLoginList) {
        if (quickLoginList == null) {
            return;
        }
        quickLoginData.setQuickArray(quickLoginList);
        SharedPreferencesUtil.setSharedPreferences(context,
                QuickLoginData.KEY_LOGIN_QUICKLOGIN, GsonUtil.toJson(quickLoginData));
    }

    /**
     * Builds a new list that drops entries with neither phone nor guest id, entries with no
     * autokey, and any entry whose phone or guest id already appears at a lower index, so the
     * first occurrence is kept. Walking from the end and inserting at index 0 keeps the survivors
     * in their original order; e.g. [A(p), B(q), C(p)] becomes [A, B].
     */
    private static List<QuickLoginModel.QuickItem> trimQuickLoginData(List<QuickLoginModel.QuickItem> quickLoginList) {
        if (quickLoginList == null) return null;
        List<QuickLoginModel.QuickItem> retList = new LinkedList<QuickLoginModel.QuickItem>();
        for (int i = quickLoginList.size() - 1; i >= 0; --i) {
            String phoneNum = quickLoginList.get(i).getPhoneStr();
            String guestId = quickLoginList.get(i).getGuestId();
            String autoKey = quickLoginList.get(i).getAutoKey();

            if (StringUtils.isNull(phoneNum) && StringUtils.isNull(guestId)) {
                continue;
            }
            if (StringUtils.isNull(autoKey)) {
                continue;
            }

            int j;
            for (j = i - 1; j >= 0; --j) {
                if (!StringUtils.isNull(phoneNum) && phoneNum.equals(quickLoginList.get(j).getPhoneStr())) {
                    break;
                }
                if (!StringUtils.isNull(guestId) && guestId.equals(quickLoginList.get(j).getGuestId())) {
                    break;
                }
            }
            if (j < 0) {
                retList.add(0, quickLoginList.get(i));
            }
        }
        return retList;
    }
}
