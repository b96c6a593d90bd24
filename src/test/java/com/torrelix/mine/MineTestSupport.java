package com.torrelix.mine;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.LoginTestSupport;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the "me" tab and staff management: a signed-in main account of an enterprise
 * with a clean staff state on the backend stand-in, and the app session the login stores for it.
 */
final class MineTestSupport {
    static final String PASSWORD = "abc12345";

    private MineTestSupport() {
    }

    /** An activity of the app's base class to host the me tab (the home shell's stand-in here). */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.view_base_network_error;
        }
    }

    static BackendStandIn.Account signIn(BackendStandIn backend) throws Exception {
        backend.groups.clear();
        backend.roles.clear();
        backend.files.clear();
        backend.logouts.clear();
        backend.events.clear();
        BackendStandIn.Account admin = backend.addAccount("13800001111", "13800001111", PASSWORD);
        admin.realName = "王经理";
        admin.main = true;
        backend.token = "tk-mine";
        backend.loggedIn = admin;
        ActionConstants.setToken(backend.token);
        SpUtils.put("token", backend.token);
        SpUtils.put("uac_open_id", admin.openid);
        SpUtils.put("company_id", CryptoUtils.encrypt(admin.entId));
        SpUtils.put("company_name", admin.entName);
        SpUtils.put("realName", CryptoUtils.encrypt(admin.realName));
        SpUtils.put("loginName", CryptoUtils.encrypt(admin.loginName));
        SpUtils.put("mobile", CryptoUtils.encrypt(admin.mobile));
        SpUtils.put("is_main_count", true);
        return admin;
    }

    static BackendStandIn backend() throws Exception {
        return LoginTestSupport.backend();
    }

    static BackendStandIn.Account member(BackendStandIn backend, String name, String mobile, String... groupIds) {
        BackendStandIn.Account account = backend.addAccount(mobile, mobile, PASSWORD);
        account.realName = name;
        for (String id : groupIds) account.groupIds.add(id);
        return account;
    }

    /** The list's rows after a layout pass. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Events the tracking server received, by key. */
    static List<Object> eventKeys(BackendStandIn backend) {
        List<Object> keys = new ArrayList<>();
        synchronized (backend.events) {
            for (java.util.Map<String, Object> event : backend.events) keys.add(event.get("eventKey"));
        }
        return keys;
    }
}
