/*
 * Robolectric tests of the tracking and agreement requests, run against the shared test backend
 * that TestBackend.get() starts and points the base URLs at. SavePointManager posts an event that
 * the backend records in its events list. AnalyticsHelper builds its common Umeng parameters from
 * the stored token. AgreementManager loads the agreement URLs the backend serves. Clearing the
 * event list before each test makes events.get(0) the event of the current test.
 */
package com.torrelix.lib_common;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.api.AgreementManager;
import com.torrelix.lib_common.ui.api.SavePointManager;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.lib_common.utils.AnalyticsHelper;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** S14: tracking events reach the tracking server, Umeng events carry the session, agreement URLs load. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Refreshed in setUp on every test; get() always hands back the same instance, so recorded
     * events would pile up across tests without the clear below.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Besides returning the backend, get() sets the base URL properties and the "url_point"
        // preference to the backend's address each time it is called.
        backend = TestBackend.get();
        backend.events.clear();
    }

    @Test
    public void saveEventReachesTrackingServer() {
        // company_id is stored encrypted, the same way saveUserInfo stores it.
        SpUtils.put("company_id", CryptoUtils.encrypt("ent-7"));
        SpUtils.put("uac_open_id", "o-1");
        SpUtils.put("login_id", "dev-1");

        // blockingFirst waits for the response, so the event is already recorded when the list is
        // read below.
        assertEquals(200, SavePointManager.getInstance().saveEvent("FNW_CLICK_MY").blockingFirst().getCode());

        Map<String, Object> event = backend.events.get(0);
        assertEquals("operation/save", event.get("path"));
        assertEquals("FNW_CLICK_MY", event.get("eventKey"));
        assertEquals("o-1", event.get("openId"));
        assertEquals("dev-1", event.get("equipId"));
        assertEquals("android", event.get("equipSystem"));
        // The expected entId is the stored company_id passed through CryptoUtils.encrypt, not the
        // plain "ent-7" put in at the start.
        assertEquals(CryptoUtils.encrypt(SpUtils.get("company_id")), event.get("entId"));
    }

    @Test
    public void umengEventCarriesStoredToken() {
        SpUtils.put("token", "tk-9");
        // The parameters are built from the token in the store at call time, so the "tk-9" put
        // just above must show up.
        Map<String, String> params = AnalyticsHelper.INSTANCE.getCommonParams();
        assertEquals("tk-9", params.get("userToken"));
        assertEquals("Android", params.get("system code"));
        // No assertion follows; the call only has to complete with the real application context.
        AnalyticsHelper.trackEventWithParam(RuntimeEnvironment.getApplication(), "FNW_LOGIN", "type", "pwd");
    }

    @Test
    public void agreementUrlsComeFromServer() {
        InfoUrl info = AgreementManager.getInstance().fetchAgreementUrl().blockingFirst();
        // The expected values are read from the backend's infoUrl map, so they follow whatever the
        // backend serves, while appVersion is fixed at "1.0.0".
        assertEquals(backend.infoUrl.get("policyAgreementUrl"), info.getData().getPolicyAgreementUrl());
        assertEquals(backend.infoUrl.get("serverConceal"), info.getData().getServerConceal());
        assertEquals("1.0.0", info.getData().getAppVersion());
    }
}
