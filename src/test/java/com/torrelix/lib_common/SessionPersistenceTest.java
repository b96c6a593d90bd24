/*
 * Robolectric tests of how a login is kept on the device. A login JSON is parsed into UserInfo and
 * saved with UserSessionUtils.saveUserInfo, then read back from the preference store through
 * SpUtils. The token, the open id and the feedback URL are checked as plain values, while the
 * personal fields must be stored in a form that only CryptoUtils.decrypt turns back into the
 * original text. Two fingerprint registries are also checked: one keyed by the stored mobile
 * value, which has to survive a second login, and a settings list that must not hold duplicates.
 */
package com.torrelix.lib_common;

import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** S17: the session is saved with its personal values encrypted, and the fingerprint registry. */
@RunWith(RobolectricTestRunner.class)
public class SessionPersistenceTest {

    /**
     * The urlList entries pair a uniqueKey with a URL, and the test expects the FEEDBACK entry's
     * URL to be stored under "feedback_url". The nested cusInfo object carries the personal values
     * checked below.
     */
    private static final String LOGIN_JSON = "{\"token\":\"tk-9\",\"custId\":\"c1\",\"systemCode\":\"FNW\","
            + "\"cusInfo\":{\"openid\":\"o-1\",\"entId\":\"ent-7\",\"realName\":\"张三\",\"loginName\":\"zhang\","
            + "\"mobile\":\"13800000000\",\"main\":true},"
            + "\"urlList\":[{\"uniqueKey\":\"EVALUATE\",\"url\":\"http://127.0.0.1/e\"},"
            + "{\"uniqueKey\":\"FEEDBACK\",\"url\":\"http://127.0.0.1/feedback\"}]}";

    @Test
    public void saveUserInfoStoresSessionWithEncryptedPersonalValues() {
        UserSessionUtils.saveUserInfo(JsonUtils.fromJson(LOGIN_JSON, UserInfo.class));

        assertEquals("tk-9", SpUtils.getString("token"));
        // The token must reach both the preference store and ActionConstants, which other request
        // code reads it from.
        assertEquals("tk-9", ActionConstants.getToken());
        // The open id is expected under "uac_open_id" as plain text, unlike the four values in the
        // loop below.
        assertEquals("o-1", SpUtils.getString("uac_open_id"));
        assertEquals("http://127.0.0.1/feedback", SpUtils.getString("feedback_url"));
        // Each pair is a preference key and the raw value expected behind it; entId is stored
        // under "company_id".
        for (String[] kv : new String[][]{{"mobile", "13800000000"}, {"loginName", "zhang"},
                {"realName", "张三"}, {"company_id", "ent-7"}}) {
            // The stored value must differ from the raw value, and decrypting it must give the raw
            // value back exactly, Chinese characters included.
            assertNotEquals(kv[1], SpUtils.getString(kv[0]));
            assertEquals(kv[1], CryptoUtils.decrypt(SpUtils.getString(kv[0])));
        }
    }

    @Test
    public void fingerprintRegistryKeyedByStoredMobileSurvivesRelogin() {
        UserSessionUtils.saveUserInfo(JsonUtils.fromJson(LOGIN_JSON, UserInfo.class));
        // The registry is keyed by the stored mobile string. The second saveUserInfo rewrites that
        // string, so the hasFingerPrint lookup passes only if the entry still matches the value
        // the second save wrote.
        UserSessionUtils.addFingerPrint(SpUtils.getString("mobile"));
        UserSessionUtils.saveUserInfo(JsonUtils.fromJson(LOGIN_JSON, UserInfo.class));
        assertTrue(UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile")));

        UserSessionUtils.removeFingerPrint(SpUtils.getString("mobile"));
        assertFalse(UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile")));

        // Adding the same key twice must leave a single entry in the "setting_finger_print" list.
        UserSessionUtils.addSettingFingerPrint("m1");
        UserSessionUtils.addSettingFingerPrint("m1");
        assertEquals(1, SpUtils.getStringList("setting_finger_print").size());
    }

    @Test
    public void cryptoRejectsForeignValues() {
        // Text that was never encrypted decrypts to "" rather than being echoed back or throwing.
        // Empty input gives "" in both directions.
        assertEquals("", CryptoUtils.decrypt("not-encrypted"));
        assertEquals("", CryptoUtils.decrypt(""));
        assertEquals("", CryptoUtils.encrypt(""));
    }
}
