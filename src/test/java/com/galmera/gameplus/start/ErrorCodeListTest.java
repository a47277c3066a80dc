/*
 * Checks the error-message table. my_initErrorCodeList starts from a built-in table, merges the
 * server's codes over it when they arrive, and saves the result to SNDA_ErrorCode in the app's
 * files directory. A later start reads that file first. Merging the same answer again must not add
 * entries.
 */
package com.galmera.gameplus.start;

import android.app.Activity;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.StandIn;
import com.galmera.gameplus.impl.ErrorCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeListTest {

    private static final String SERVER_TEXT = "网络连接超时，请检查网络后重试。";

    @Test
    public void serverCodesAreMergedOverTheBuiltInTableAndCached() {
        StandIn.base();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlus.my_initGame(game, "791000", false);

        GamePlus.my_initErrorCodeList(null, game, "791000", "zh_CN");
        // Read right after the call, the built-in text is still returned, so the server's list is
        // merged later.
        assertEquals("网络超时，请稍候再试。", GamePlus.my_getMessageByErrorCode("-10869601", "d"));
        // Once merged, the server's text replaces the built-in one for the same code.
        StandIn.await(() -> SERVER_TEXT.equals(GamePlus.my_getMessageByErrorCode("-10869601", "d")));
        assertEquals("d", GamePlus.my_getMessageByErrorCode("1002", "d"));       // the server leaves its text to the caller
        assertEquals("请先登录！", GamePlus.my_getMessageByErrorCode("-10869607", "d"));   // built in, not sent
        File cache = new File(game.getFilesDir(), "SNDA_ErrorCode");
        assertTrue(cache.exists());
        // Entry count after the first merge, compared again after the second.
        int size = ErrorCodeUtil.errorCodeList.size();

        // the next start reads the cached table before the server answers
        GamePlus.my_initErrorCodeList(null, game, "791000", "zh_CN");
        assertEquals(SERVER_TEXT, GamePlus.my_getMessageByErrorCode("-10869601", "d"));
        // once this start's answer is merged and saved again, the table has not grown
        assertTrue(cache.delete());
        StandIn.await(cache::exists);
        assertEquals(size, ErrorCodeUtil.errorCodeList.size());
    }
}
