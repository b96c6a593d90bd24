/*
 * Tests SelectActivity, which lists enterprise groups fetched from the test backend, searches them
 * with a saved history, and turns a chosen enterprise into the stored session. setUp gives the
 * backend one group with two ordinary entries and one special entry, and gives only e1 a system
 * and menus. The lists load asynchronously, so helpers poll with await and row, idling the main
 * looper between tries, while findText walks view trees for a label. A Recorder registered on the
 * default EventBus collects the events the choice posts.
 */
package com.torrelix.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.TestBackend;
import com.torrelix.lib_common.ui.view.customView.BigChangeTitle;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.webview.activity.SelectActivity;
import com.torrelix.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W14: choose the enterprise to work in from the backend's groups, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {
    private BackendStandIn backend;
    /**
     * Filled by Recorder's handler, in posting order.
     */
    private final List<String> posts = new ArrayList<>();

    /**
     * An inner class, so its handler appends to this test's posts. Each String posted under the
     * tag is recorded with the tag as a prefix, for example torrelix_danao:show.
     */
    public class Recorder {
        @Subscriber(tag = "torrelix_danao")
        private void danao(String s) { posts.add("torrelix_danao:" + s); }
    }

    /**
     * One enterprise entry with id, entName and the main flag, in insertion order.
     */
    private static Map<String, Object> ent(String id, String name, boolean main) {
        Map<String, Object> ent = new LinkedHashMap<>();
        ent.put("id", id);
        ent.put("entName", name);
        ent.put("main", main);
        return ent;
    }

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        backend.entGroups.clear();
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("system", "能源管理");
        group.put("ents", Arrays.asList(ent("e1", "北京工厂", true), ent("e2", "上海工厂", false)));
        group.put("specialEnts", Arrays.asList(ent("e3", "集团总部", true)));
        backend.entGroups.add(group);
        // Only e1 has a system code, so choosing any other entry ends in the configure-systems
        // toast rather than a new session.
        backend.entSystems.put("e1", Arrays.asList("SYS1"));
        List<Map<String, Object>> menus = new ArrayList<>();
        // Five menus, m0 to m4, for e1; the session's page_url must include the last one.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("url", "http://127.0.0.1:1/m" + i + ".html");
            menu.put("topTitle", "菜单" + i);
            menus.add(menu);
        }
        backend.entMenus.put("e1", menus);
        backend.searchHistory.clear();
        // The open id is part of the key the backend stores search history under.
        SpUtils.put("uac_open_id", "open-s");
        SpUtils.put("is_white", true);
        SpUtils.put("company_name", "旧公司");
    }

    /**
     * Polls up to 200 times, 25 ms apart, so roughly 5 seconds. It idles the main looper before
     * each check so responses from background requests get delivered, and returns false if the
     * condition never holds.
     */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /**
     * Depth-first search returning the first TextView whose text equals the argument. It returns
     * null when none matches, and also for a null root, since null is neither a TextView nor a
     * ViewGroup.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text, once the list has laid it out. */
    private static View row(final Activity activity, final int list, final String text) throws Exception {
        final View[] row = new View[1];
        await(() -> {
            View found = findText(activity.findViewById(list), text);
            while (found != null && !(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
            row[0] = found;
            return found != null;
        });
        return row[0];
    }

    /** Opens the screen with a second group, 楼宇, once its lists are shown. */
    private SelectActivity withSecondGroup() throws Exception {
        // Added before the activity is built so the backend returns both groups. Seeing 北京工厂 in
        // the side list confirms the first load has finished.
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("system", "楼宇");
        group.put("ents", Arrays.asList(ent("e4", "广州大厦", false)));
        group.put("specialEnts", Arrays.asList(ent("e5", "深圳园区", false)));
        backend.entGroups.add(group);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)).setup().get();
        assertTrue(row(select, R.id.side_group_list, "北京工厂") != null);
        return select;
    }

    @Test
    public void searchWorksWhenTheFirstGroupHasNoSpecialEntries() throws Exception {
        // The first group then has no specialEnts key at all, and search must still work.
        backend.entGroups.get(0).remove("specialEnts");
        SelectActivity select = withSecondGroup();
        ((EditText) select.findViewById(R.id.et_select_info)).setText("北京");
        assertTrue(row(select, R.id.rv_select_search, "北京工厂") != null);
    }

    @Test
    public void specialEntriesOfTheSelectedGroupAreShown() throws Exception {
        backend.entGroups.get(0).remove("specialEnts");
        SelectActivity select = withSecondGroup();
        ((BigChangeTitle) select.findViewById(R.id.bgt_select)).onTitleClick(1);
        row(select, R.id.srv_list, "深圳园区").performClick();
        assertTrue(await(() -> "请先去配置该企业系统！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void searchCoversTheSelectedGroup() throws Exception {
        SelectActivity select = withSecondGroup();
        ((BigChangeTitle) select.findViewById(R.id.bgt_select)).onTitleClick(1);
        ((EditText) select.findViewById(R.id.et_select_info)).setText("广州");
        assertTrue(row(select, R.id.rv_select_search, "广州大厦") != null);
    }

    @Test
    public void enterpriseChosenFromTheListBecomesTheSession() throws Exception {
        WebViewActivity home = WebPageTest.open("http://127.0.0.1:1/home.html");
        // The home page's location label starts SelectActivity for a result; the same intent is
        // reused to build the screen below.
        WebPageTest.click(home, R.id.tvLocation);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick.intent).setup().get();
        assertTrue(row(select, R.id.side_group_list, "北京工厂") != null);
        // Search "上海": the typed text is saved in the history, then the enterprise is asked for its systems,
        // which it has none of.
        ((EditText) select.findViewById(R.id.et_select_info)).setText("上海");
        row(select, R.id.rv_select_search, "上海工厂").performClick();
        assertTrue(await(() -> "请先去配置该企业系统！".equals(ShadowToast.getTextOfLatestToast())));
        // The failed choice leaves the screen open.
        assertFalse(select.isFinishing());
        // The backend keys history by 2/ followed by the open id from setUp; its first entry holds
        // the typed key.
        assertEquals("上海", backend.searchHistory.get("2/open-s").get(0).get("searchKey"));

        // A second visit shows the history; the side list's enterprise with systems is chosen.
        select = Robolectric.buildActivity(SelectActivity.class, pick.intent).setup().get();
        assertTrue(row(select, R.id.side_group_list, "上海") != null);
        row(select, R.id.side_group_list, "北京工厂").performClick();
        final SelectActivity chosen = select;
        // Choosing e1 finishes the screen after its requests complete. The session then holds the
        // name, the encrypted company id, SYS1 as system code, e1's ticket as token, and a
        // page_url with the menu URLs.
        assertTrue(await(chosen::isFinishing));
        assertEquals("北京工厂", SpUtils.getString("company_name"));
        assertEquals("e1", CryptoUtils.decrypt(SpUtils.getString("company_id")));
        assertEquals("SYS1", SpUtils.getString("system_code"));
        assertEquals(backend.entTickets.get("e1"), SpUtils.getString("token"));
        assertTrue(SpUtils.getString("page_url").contains("http://127.0.0.1:1/m4.html"));
        assertTrue(posts.contains("torrelix_danao:show"));

        // The page that asked shows the chosen name.
        Intent result = shadowOf(chosen).getResultIntent();
        // Feeding the chosen result and code back to the home activity updates its location label
        // to the chosen name.
        shadowOf(home).receiveResult(pick.intent, shadowOf(chosen).getResultCode(), result);
        assertEquals("北京工厂", ((TextView) home.findViewById(R.id.tvLocation)).getText().toString());
        // Resets the flag and unregisters the recorder so neither outlives this test.
        SpUtils.put("is_white", false);
        EventBus.getDefault().unregister(recorder);
    }
}
