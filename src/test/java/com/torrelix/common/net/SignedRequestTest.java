/*
 * Robolectric tests of the networking layer against the backend started in setUp with the app's
 * signature key. A request through RetrofitFactory must be accepted, carry the stored token
 * header, and show then hide the loading dialog. A cached GET must still answer with no network,
 * and SpUtils.getInt must read -1 for a missing key. setUp points both the factory's base URL
 * property and the stored url_point at the backend, and tearDown stops it and clears the property.
 */
package com.torrelix.common.net;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.base.utils.AppContextHolder;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.api.MessageApi;
import com.torrelix.lib_common.ui.api.SavePointApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S16: signed requests through RetrofitFactory to the backend stand-in, with the loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedRequestTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The application is handed to AppContextHolder first, before preferences or the factory
        // are touched.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The backend is given the same signature key the client uses, so the requests below are
        // expected to pass its check.
        backend = new BackendStandIn(ActionConstants.getSignatureKey()).start();
        System.setProperty(ActionConstants.BASE_URL_KEY, backend.baseUrl());
        SpUtils.put("url_point", backend.baseUrl());
        // Token t-1 is expected back in the token header the backend records.
        ActionConstants.setToken("t-1");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(ActionConstants.BASE_URL_KEY);
    }

    @Test
    public void signedRequestIsAcceptedAndLoadingDialogShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SavePointApi api = RetrofitFactory.getInstance().create(SpUtils.getString("url_point"), SavePointApi.class);
        Map<String, Object> event = new HashMap<>();
        event.put("eventKey", "FNW_CLICK_MY");
        final ApiResponse[] answer = new ApiResponse[1];
        final boolean[] dialogShownOnRequest = new boolean[1];
        // This two-argument observer is the one expected to show the loading dialog checked below.
        api.saveOperation(event).subscribe(new BaseObserver<ApiResponse>(activity, true) {
            @Override
            public void onSuccess(ApiResponse response) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Captured inside onSuccess, because once the call returns the dialog is expected
                // to be hidden again.
                dialogShownOnRequest[0] = dialog != null && dialog.isShowing();
                answer[0] = response;
            }
        });

        // These checks right after subscribe rely on the call having finished on this thread.
        assertTrue(dialogShownOnRequest[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(answer[0]);
        assertEquals(200, answer[0].getCode());
        assertEquals(1, backend.events.size());
        assertEquals("FNW_CLICK_MY", backend.events.get(0).get("eventKey"));
        assertEquals("t-1", backend.acceptedHeaders.get(0).get("token"));
    }

    /** Offline, a GET answered once online is answered again from the client's cache. */
    @Test
    public void offlineGetIsAnsweredFromTheCache() {
        MessageApi api = RetrofitFactory.getInstance().create(MessageApi.class);
        // The first GET reaches the backend and fills the client's cache.
        assertEquals("通知", api.getMessageTips().blockingFirst().getData().getFnwMainTips().getTitle());
        // Clearing the active network makes the device offline for the second call.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("通知", api.getMessageTips().blockingFirst().getData().getFnwMainTips().getTitle());
        // Only one request reached the backend, so the second answer came from the cache.
        assertEquals(1, backend.acceptedHeaders.size());
    }

    @Test
    public void missingIntReadsMinusOne() {
        // A key never written reads -1, while a stored 0 reads 0, so 0 is not mistaken for
        // missing.
        assertEquals(-1, SpUtils.getInt("go_type_missing"));
        SpUtils.putInt("go_type", 0);
        assertEquals(0, SpUtils.getInt("go_type"));
    }
}
