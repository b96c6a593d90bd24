/*
 * Stores the logged-in session and the fingerprint settings in SpUtils. saveUserInfo copies the
 * login response into fixed keys, encrypting company id, real name, login name and mobile with
 * CryptoUtils and serializing lists with JsonUtils. UrlBuilder and LoginUtils read those keys
 * back, and UrlBuilder decrypts the company id. The two fingerprint registries are string lists
 * under "finger_print" and "setting_finger_print"; each change reads the whole list, edits it and
 * stores it again.
 */
package com.torrelix.lib_common.utils;

import android.text.TextUtils;

import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;

import java.util.List;

public class UserSessionUtils {
    public static void saveUserInfo(UserInfo userInfo) {
        SpUtils.put("token", userInfo.token);
        // The token is also set in ActionConstants, which LoginUtils.logout resets to an empty
        // string.
        ActionConstants.setToken(userInfo.token);
        SpUtils.put("cus_id", userInfo.custId);
        SpUtils.put("open_id", userInfo.wechatId);
        // userInfo.cusInfo must be non-null, or every cusInfo read here throws.
        SpUtils.put("uac_open_id", userInfo.cusInfo.openid);
        SpUtils.put("is_main_count", userInfo.cusInfo.main);
        SpUtils.put("contract", userInfo.contact);
        SpUtils.put("company_id", CryptoUtils.encrypt(userInfo.cusInfo.entId));
        SpUtils.put("company_name", userInfo.cusInfo.entName);
        SpUtils.put("head_image_url", userInfo.cusInfo.headImageUrl);
        SpUtils.put("realName", CryptoUtils.encrypt(userInfo.cusInfo.realName));
        SpUtils.put("loginName", CryptoUtils.encrypt(userInfo.cusInfo.loginName));
        SpUtils.put("mobile", CryptoUtils.encrypt(userInfo.cusInfo.mobile));
        SpUtils.put("station_id", userInfo.stationId);
        SpUtils.put("system_code", userInfo.systemCode);
        SpUtils.put("company_type", "UES");
        SpUtils.put("invite_url", userInfo.inviteUrl);
        SpUtils.put("ent_label", userInfo.cusInfo.entLabel);
        SpUtils.put("page_url", JsonUtils.toJson(userInfo.indexPageUrl));
        SpUtils.put("is_white", userInfo.isWhite);
        SpUtils.put("isAgreePrivacyPolicy", userInfo.isAgreePrivacyPolicy);
        SpUtils.put("uac_ents", JsonUtils.toJson(userInfo.cusInfo.ents));
        SpUtils.put("uac_specialents", JsonUtils.toJson(userInfo.cusInfo.specialEnts));
        if (userInfo.urlList != null && userInfo.urlList.size() > 0) {
            // The first entry is stored whole as JSON, whatever its uniqueKey is.
            SpUtils.put("url_evaluate", JsonUtils.toJson(userInfo.urlList.get(0)));
            for (UserInfo.UrlList temp : userInfo.urlList) {
                if (TextUtils.equals(temp.uniqueKey, "FEEDBACK")) {
                    // Each FEEDBACK entry overwrites the previous one, so the last one wins; with
                    // no FEEDBACK entry the key keeps its earlier value.
                    SpUtils.put("feedback_url", temp.url);
                }
            }
        } else {
            SpUtils.put("url_evaluate", "");
            SpUtils.put("feedback_url", "");
        }
    }

    public static void saveFingerPrint(String username, String psw, int type) {
        SpUtils.put("finger_print_username", CryptoUtils.encrypt(username));
        // Unlike the username, the password is stored as passed in, without CryptoUtils.
        SpUtils.put("finger_print_psw", psw);
        SpUtils.put("finger_print_type", type);
    }

    public static void saveUrlConfig(String companyIntroductionUrl, String policyAgreementUrl, String serverConceal) {
        SpUtils.put("companyIntroductionUrl", companyIntroductionUrl);
        SpUtils.put("policyAgreementUrl", policyAgreementUrl);
        SpUtils.put("serverConceal", serverConceal);
    }


    public static void addFingerPrint(String username) {
        List<String> usernamelist = SpUtils.getStringList("finger_print");
        // There is no duplicate check: adding a name twice stores two copies, removeFingerPrint
        // drops one copy per call, and hasFingerPrint stays true until every copy is gone.
        usernamelist.add(username);
        SpUtils.put("finger_print", usernamelist);
    }

    public static void removeFingerPrint(String username) {
        List<String> usernamelist = SpUtils.getStringList("finger_print");
        usernamelist.remove(username);
        SpUtils.put("finger_print", usernamelist);
    }

    public static boolean hasFingerPrint(String username) {
        List<String> usernamelist = SpUtils.getStringList("finger_print");
        return usernamelist.contains(username);
    }

    public static void addSettingFingerPrint(String mobile) {
        // Checks first, so a mobile appears at most once when added through this method.
        if (!UserSessionUtils.hasSettingFingerPrint(mobile)) {
            List<String> usernamelist = SpUtils.getStringList("setting_finger_print");
            usernamelist.add(mobile);
            SpUtils.put("setting_finger_print", usernamelist);
        }

    }

    public static boolean hasSettingFingerPrint(String mobile) {
        List<String> usernamelist = SpUtils.getStringList("setting_finger_print");
        return usernamelist.contains(mobile);
    }
}
