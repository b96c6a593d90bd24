/*
 * Exercises staff management under Robolectric: browsing the group tree, searching, editing and
 * deleting a member, and choosing groups and roles, against a backend that setUp fills with two
 * top-level groups, one subgroup and two members. Screens load through the backend, so each test
 * waits with await on an adapter's item count or a view's state before reading rows. Rows are laid
 * out through MineTestSupport.rows so each RecyclerView has real children to read and click.
 * Results are checked on the next started intent or directly on the backend's Account objects,
 * which the screens' save and delete requests update.
 */
package com.torrelix.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.backend.BackendStandIn;
import com.torrelix.mine.net.entity.SearchBaseEntity.DataEntity.ListUserBean;
import com.torrelix.mine.ui.activity.MineManagerActivity;
import com.torrelix.mine.ui.activity.MineManagerDeleteActivity;
import com.torrelix.mine.ui.activity.MineManagerGroupActivity;
import com.torrelix.mine.ui.activity.MineManagerRoleActivity;
import com.torrelix.mine.ui.activity.MineSearchActivity;
import com.torrelix.mine.ui.adapter.MineManagerBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torrelix.login.LoginTestSupport.await;
import static com.torrelix.login.LoginTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M16 to M21: staff management over the enterprise's groups and members on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    private BackendStandIn backend;
    /**
     * The signed-in main account, used to show that its detail screen offers no delete button.
     */
    private BackendStandIn.Account admin;
    /**
     * Member of g1 and g2, the subject of the browse, search, edit, delete and group tests.
     */
    private BackendStandIn.Account li;

    /**
     * Parent "0" places g1 and g2 at the top level, as the first screen lists exactly those two,
     * while g11 sits under g1. The first member belongs to g1 and g2, the second to g2 only, so
     * only the first appears inside g1.
     */
    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.backend();
        admin = MineTestSupport.signIn(backend);
        backend.addGroup("g1", "运维部", "0");
        backend.addGroup("g2", "财务部", "0");
        backend.addGroup("g11", "运维一组", "g1");
        li = MineTestSupport.member(backend, "李工程师", "13900002222", "g1", "g2");
        MineTestSupport.member(backend, "赵会计", "13900003333", "g2");
    }

    /**
     * Consumes the next intent the application recorded as started, or returns null when none is
     * pending.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Lays the list out and collects the text of the given view id from every row that has one;
     * rows of another type lack the id and are skipped, which lets one list be split into group
     * names and person names.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : MineTestSupport.rows(list)) {
            TextView text = row.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Builds an intent for the given screen carrying one string extra, used to open a screen with
     * its input.
     */
    private static Intent extras(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /**
     * The top level holds 3 items, the two groups and the main account, under the enterprise name;
     * opening g1 passes its id and the breadcrumb joined with " > ". Inside g1 there are 2 items,
     * subgroup g11 and the one member of g1, and that member's row opens the detail screen with
     * its openid.
     */
    @Test
    public void browseGroupsThenSubgroupAndMember() throws Exception {
        Activity top = Robolectric.buildActivity(MineManagerActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.prvRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("运维部", "财务部"), texts(list, R.id.tvGContent));
        assertEquals(Arrays.asList("王经理"), texts(list, R.id.tvPContent));
        assertEquals("示例能源企业", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());

        // Index 0 here is the first group row, g1, since the asserted order puts 运维部 first.
        click(MineTestSupport.rows(list).get(0));
        Intent group = nextStarted();
        assertEquals("g1", group.getStringExtra("groupId"));
        assertEquals("示例能源企业 > 运维部", group.getStringExtra("groupName"));
        // The recorded intent is fed into a new activity, since Robolectric records starts without
        // launching them.
        Activity sub = Robolectric.buildActivity(MineManagerActivity.class, group).setup().get();
        RecyclerView subList = sub.findViewById(R.id.prvRecyclerView);
        await(() -> subList.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("运维一组"), texts(subList, R.id.tvGContent));
        assertEquals(Arrays.asList("李工程师"), texts(subList, R.id.tvPContent));

        click(MineTestSupport.rows(subList).get(1));
        Intent person = nextStarted();
        assertEquals(MineManagerDeleteActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(li.openid, person.getStringExtra("openid"));
    }

    /**
     * Binds one holder to an inner staff row with a long name and then reuses it for the
     * main-account row, so anything the first bind set on the tag and name views must be undone by
     * the second: the tag reads the main-account text and both margins are back to 0.
     */
    @Test
    public void recycledPersonRowShowsItsOwnTagAndMargins() {
        ListUserBean staff = new ListUserBean();
        staff.name = "示例服务有限公司派驻现场工程师";
        staff.inner = true;
        ListUserBean boss = new ListUserBean();
        boss.name = "王经理";
        boss.main = true;
        MineManagerBaseAdapter adapter = new MineManagerBaseAdapter(new ArrayList<Object>(Arrays.asList(staff, boss)));
        // View type 1 gives a row holding tvMain and tvPContent; the FrameLayout only serves as
        // the parent passed to the adapter for inflation.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        TextView tag = row.getView(R.id.tvMain);
        assertEquals("主账号", tag.getText().toString());
        assertEquals(0, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).getMarginStart());
        assertEquals(0, ((RelativeLayout.LayoutParams) row.getView(R.id.tvPContent).getLayoutParams()).getMarginEnd());
    }

    /**
     * An expired token makes the first load fail and the list shows an error row; restoring the
     * token and tapping that row's refresh button must reload the full 3-item top level.
     */
    @Test
    public void failedLoadShowsErrorViewWhoseRetryReloads() throws Exception {
        backend.token = "tk-expired";
        Activity top = Robolectric.buildActivity(MineManagerActivity.class).setup().get();
        RecyclerView list = top.findViewById(R.id.prvRecyclerView);
        // The error view is itself a list row, so the wait looks for its refresh button among the
        // laid-out rows.
        await(() -> !texts(list, R.id.tv_error_view_refresh_btn).isEmpty());
        backend.token = "tk-mine";
        click(MineTestSupport.rows(list).get(0).findViewById(R.id.tv_error_view_refresh_btn));
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Typing starts the search without any submit: 运维 matches the two group names that contain it,
     * and 李 matches one member shown in the person text view. Tapping that member opens its detail
     * with its openid and closes the search screen.
     */
    @Test
    public void searchListsMembersThenGroupsAndOpensMember() throws Exception {
        Activity search = Robolectric.buildActivity(MineSearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rvRecyclerView);
        ((EditText) search.findViewById(R.id.etInput)).setText("运维");
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("运维部", "运维一组"), texts(list, R.id.tvGroupContent));
        ((EditText) search.findViewById(R.id.etInput)).setText("李");
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("李工程师"), texts(list, R.id.tvContent));
        click(MineTestSupport.rows(list).get(0));
        assertEquals(li.openid, nextStarted().getStringExtra("openid"));
        assertTrue(search.isFinishing());
    }

    /**
     * Opens the detail screen for a member by openid and waits until cvMainView turns visible,
     * which marks the member's data as loaded.
     */
    private Activity openMember(BackendStandIn.Account member) throws Exception {
        Activity detail = Robolectric.buildActivity(MineManagerDeleteActivity.class,
                extras(MineManagerDeleteActivity.class, "openid", member.openid)).setup().get();
        await(() -> detail.findViewById(R.id.cvMainView).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The detail shows the phone, the group names joined with "/" in g1, g2 order, and the email;
     * saving a new name and email writes both to the member while its groups stay [g1, g2].
     */
    @Test
    public void memberDetailEditsAreSaved() throws Exception {
        li.email = "li@example.com";
        Activity detail = openMember(li);
        assertEquals("13900002222", ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("运维部/财务部", ((TextView) detail.findViewById(R.id.tvGroup)).getText().toString());
        assertEquals("li@example.com", ((TextView) detail.findViewById(R.id.tvEmail)).getText().toString());
        ((EditText) detail.findViewById(R.id.tvRealName)).setText("李高工");
        ((EditText) detail.findViewById(R.id.tvEmail)).setText("gao@example.com");
        click(detail.findViewById(R.id.tvSure));
        await(detail::isFinishing);
        assertEquals("李高工", li.realName);
        assertEquals("gao@example.com", li.email);
        assertEquals(Arrays.asList("g1", "g2"), li.groupIds);
    }

    @Test
    public void emptyRealNameIsNotSaved() throws Exception {
        // An empty name must be stopped before any request goes out: the size of
        // backend.acceptedHeaders, counted just before the tap, is unchanged and the screen stays
        // open.
        Activity detail = openMember(li);
        ((EditText) detail.findViewById(R.id.tvRealName)).setText("");
        int requests = backend.acceptedHeaders.size();
        click(detail.findViewById(R.id.tvSure));
        assertEquals(requests, backend.acceptedHeaders.size());
        assertFalse(detail.isFinishing());
    }

    /**
     * Deleting takes a second tap on the confirmation dialog's sure button; afterwards the backend
     * holds an empty entId on the member.
     */
    @Test
    public void deleteRemovesMemberFromEnterprise() throws Exception {
        Activity detail = openMember(li);
        click(detail.findViewById(R.id.btnDelete));
        click(ShadowDialog.getLatestDialog().findViewById(com.torrelix.lib_common.R.id.tv_sure));
        await(detail::isFinishing);
        assertEquals("", li.entId);
    }

    /**
     * The main account's detail keeps the delete button gone.
     */
    @Test
    public void mainAccountCannotBeDeleted() throws Exception {
        assertEquals(View.GONE, openMember(admin).findViewById(R.id.btnDelete).getVisibility());
    }

    /**
     * The picker lists all 3 groups; tapping rows 1 and 2 and confirming finishes the picker, and
     * the detail's group label shows the new choice. Saving then replaces rather than extends the
     * member's groups: [g1, g2] becomes [g1, g11], so g2 is gone.
     */
    @Test
    public void chosenGroupsReplaceTheMembersGroups() throws Exception {
        Activity detail = openMember(li);
        click(detail.findViewById(R.id.rlGroup));
        Intent next = nextStarted();
        assertEquals(MineManagerGroupActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MineManagerGroupActivity.class, next).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        List<View> rows = MineTestSupport.rows(list);
        click(rows.get(1));
        click(rows.get(2));
        click(picker.findViewById(R.id.tvSure));
        assertTrue(picker.isFinishing());
        assertEquals("运维部/运维一组", ((TextView) detail.findViewById(R.id.tvGroup)).getText().toString());
        click(detail.findViewById(R.id.tvSure));
        await(detail::isFinishing);
        assertEquals(Arrays.asList("g1", "g11"), li.groupIds);
    }

    /**
     * The role screen lists the backend's two roles in the asserted order; picking the second row
     * and confirming finishes it.
     */
    @Test
    public void roleIsChosenFromTheEnterprisesRoles() throws Exception {
        backend.roles.put("r1", "管理员");
        backend.roles.put("r2", "运维人员");
        Activity roles = Robolectric.buildActivity(MineManagerRoleActivity.class).setup().get();
        RecyclerView list = roles.findViewById(R.id.rvRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("管理员", "运维人员"), texts(list, R.id.tvGroupContent));
        click(MineTestSupport.rows(list).get(1));
        click(roles.findViewById(R.id.tvSure));
        assertTrue(roles.isFinishing());
    }
}
