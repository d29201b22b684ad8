/*
 * Checks SDK rules that need no screen: the account, password and nickname validators, the ordered
 * store of saved accounts, the refusals of InitInfoParser, how a refused login reaches its
 * callback, and the round trip of CryptoUtils. Each test calls the SDK classes directly and
 * asserts on what they return.
 */
package com.cy.yyjia.sdk;

import android.os.Looper;

import com.cy.yyjia.sdk.account.AccountApi;
import com.cy.yyjia.sdk.account.AccountHelper;
import com.cy.yyjia.sdk.account.InitInfoParser;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.utils.AppUtils;
import com.cy.yyjia.sdk.utils.CryptoUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends SdkTestBase {

    @Test
    public void accountPasswordAndNicknameRules() {
        assertTrue(AppUtils.isValidAccount("player_01"));
        // Five characters is one short of the minimum of six; the next lines fail on a leading
        // digit, on 17 characters and on a space.
        assertFalse(AppUtils.isValidAccount("play1"));
        assertFalse(AppUtils.isValidAccount("1player"));
        assertFalse(AppUtils.isValidAccount("player12345678901"));
        assertFalse(AppUtils.isValidAccount("play er1"));
        assertTrue(AppUtils.isValidPassword("123456"));
        assertTrue(AppUtils.isValidPassword("Pa$$w0rd!"));
        // Five and 17 characters fail; symbols pass but a space does not.
        assertFalse(AppUtils.isValidPassword("12345"));
        assertFalse(AppUtils.isValidPassword("1234567890abcdefg"));
        assertFalse(AppUtils.isValidPassword("abc 123"));
        // Eight characters pass, nine fail, and blank text fails.
        assertTrue(AppUtils.isValidNickname("八个字的小号名字"));
        assertFalse(AppUtils.isValidNickname("九个字的小号的名字"));
        assertFalse(AppUtils.isValidNickname("  "));
        assertEquals("用户名不能为空", AppUtils.checkUserName(app, " "));
        // The empty string means no problem, here for a phone number used as the name.
        assertEquals("", AppUtils.checkUserName(app, "13800138000"));
    }

    @Test
    public void accountRecordsKeepTheirOrderAcrossUpdatesAndRemovals() {
        AccountHelper.saveAccountRecord(app, "a", "1");
        AccountHelper.saveAccountRecord(app, "b", "2");
        AccountHelper.saveAccountRecord(app, "c", "3");
        // Saving an existing name again replaces its password but keeps its place, so the order
        // stays a, b, c.
        AccountHelper.saveAccountRecord(app, "a", "9");
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(AccountHelper.getAccountRecords(app).keySet()));
        assertEquals("9", AccountHelper.getAccountRecords(app).get("a"));
        // Removal goes by stored key, not by name: "username_1" removes b, the entry at index 1,
        // and c keeps its password after moving up.
        AccountHelper.removeAccountRecord(app, "username_1");
        assertEquals(Arrays.asList("a", "c"), new ArrayList<>(AccountHelper.getAccountRecords(app).keySet()));
        assertEquals("3", AccountHelper.getAccountRecords(app).get("c"));
        // A key past the end removes nothing.
        AccountHelper.removeAccountRecord(app, "username_5");
        assertEquals(2, AccountHelper.getAccountRecords(app).size());
        AccountHelper.clearAccountRecords(app);
        assertTrue(AccountHelper.getAccountRecords(app).isEmpty());
    }

    @Test
    public void initParserRefusesBadData() {
        // Each refused input lacks something; the last line shows the least that parses: an object
        // holding both baseInfo with floatBallInfo and loginInfo.
        assertNull(InitInfoParser.parse("not json"));
        assertNull(InitInfoParser.parse("[1,2]"));
        assertNull(InitInfoParser.parse("{\"loginInfo\":{}}"));
        assertNull(InitInfoParser.parse("{\"baseInfo\":{},\"loginInfo\":{}}"));
        assertNull(InitInfoParser.parse("{\"baseInfo\":{\"floatBallInfo\":{}}}"));
        assertNotNull(InitInfoParser.parse("{\"baseInfo\":{\"floatBallInfo\":{}},\"loginInfo\":{}}"));
    }

    @Test
    public void refusedReplyReachesOnErrorOnTheMainThreadAfterTheCall() {
        List<String> calls = new ArrayList<>();
        AccountApi.login(app, "nobody" + System.nanoTime(), "x", "account", "", "", "", "", "", new ApiCallback<String>() {
            public void onSuccess(String data) { calls.add("success"); }
            public void onError(int code, String msg, Exception e) {
                calls.add(code + ":" + msg + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // This is added before the callback can run; seeing it first in the list proves the reply
        // is delivered later, not inside login().
        calls.add("returned");
        waitFor(() -> calls.size() == 2);
        // The callback ran on the main looper with code 1 and the server's wrong-credentials
        // message.
        assertEquals(Arrays.asList("returned", "1:用户名或密码错误:true"), calls);
    }

    @Test
    public void decryptGivesBackWhatEncryptMade() {
        String text = "uid=10001&支付=6.00";
        String sealed = CryptoUtils.encrypt(text, "key-1");
        assertFalse(sealed.contains("支付"));
        assertEquals(text, CryptoUtils.decrypt(sealed, "key-1"));
        // The sealed text ends in padding, and decrypt also accepts it with the padding stripped.
        assertTrue(sealed.endsWith("="));
        assertEquals(text, CryptoUtils.decrypt(sealed.replaceAll("=+$", ""), "key-1"));
        // A wrong key and a changed character at index 50 both give back "2" instead of the text.
        assertEquals("2", CryptoUtils.decrypt(sealed, "key-2"));
        // Picks a letter different from the one present, so the text really changes.
        char changed = sealed.charAt(50) == 'A' ? 'B' : 'A';
        assertEquals("2", CryptoUtils.decrypt(sealed.substring(0, 50) + changed + sealed.substring(51), "key-1"));
        // A null plaintext yields the empty string.
        assertEquals("", CryptoUtils.encrypt(null, "key-1"));
    }
}
