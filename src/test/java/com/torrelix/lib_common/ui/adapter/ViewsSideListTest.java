/*
 * Robolectric tests of the alphabetical side list and its helpers. SideGroupListView sorts the
 * given entities by pinyin initials and fills a BaseSideAdapter, whose section and position
 * lookups must allow for a header row. ListFitDialog caps the height of a long list and closes
 * when its gap view is tapped. PinyinUtils must rank names that do not start with a letter as
 * equal.
 */
package com.torrelix.lib_common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.view.ListFitDialog;
import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.lib_common.utils.PinyinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsSideListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A minimal adapter: convert binds nothing because the tests read only the sorted data and the
     * section arithmetic, never the row views.
     */
    static class NameAdapter extends BaseSideAdapter<String> {
        NameAdapter() { super(R.layout.layout_time_share); }
        @Override protected void convert(BaseViewHolder helper, SortGroupEntity<String> item) { }
    }

    @Test
    public void sideGroupList_sortsByInitials_andSectionsMapBackWithHeader() {
        SideGroupListView<String> list = new SideGroupListView<>(context);
        // getEntityName supplies the text that sorting uses. filterStr is never exercised here, so
        // it just returns false.
        list.setOnFilterListener(new SideGroupListView.onFilterListener<String>() {
            @Override public String getEntityName(String s) { return s; }
            @Override public boolean filterStr(String text, String s) { return false; }
        });
        NameAdapter adapter = new NameAdapter();
        list.setAdapter(adapter);
        // The header is set before initData, so every adapter position below is shifted by one for
        // the header row.
        adapter.setHeaderView(new View(context));
        adapter.setHasHeader(true);
        // "#" is not a letter and is expected to sort after every lettered name.
        list.initData(Arrays.asList("zd", "#", "bj", "by", "ah"));
        StringBuilder order = new StringBuilder();
        for (SortGroupEntity<String> e : adapter.getData()) order.append(e.getEntity()).append(' ');
        // Lettered names come out in order of their initials and then of the rest of the name (ah,
        // bj, by, zd), with "#" last.
        assertEquals("ah bj by zd # ", order.toString());
        // Position 3 counts the header: header 0, ah 1, bj 2, by 3, so the section is 'B'.
        assertEquals('B', adapter.getSectionForPosition(3));
        // The first 'B' item is bj, at data index 1; adding one for the header gives position 2.
        assertEquals(2, adapter.getPositionForSection(adapter.getSectionForPosition(3)));
        assertEquals(0, new BaseSideAdapter.SpecialSymbolComparator().compare("#", "#"));
    }

    @Test
    public void listFitDialog_capsLongListsAndClosesOnTheGap() {
        NameAdapter adapter = new NameAdapter();
        List<SortGroupEntity<String>> names = new ArrayList<>();
        // Seven rows make the list long enough to hit the dialog's height cap.
        for (int i = 0; i < 7; i++) names.add(new SortGroupEntity<>("n" + i, "N", "n"));
        adapter.addData(names);
        ListFitDialog d = new ListFitDialog(context, adapter);
        d.show();
        // With seven rows the list height is fixed at 330 instead of wrapping all of its rows.
        assertEquals(330, d.findViewById(R.id.rv_query_dialog).getLayoutParams().height);
        // Tapping the v_gone view outside the list must dismiss the dialog.
        d.findViewById(R.id.v_gone).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void namesOutsideTheAlphabet_compareEqual() {
        // A digit-led name and a symbol-led name both fall outside A–Z, so they compare as 0.
        assertEquals(0, PinyinUtils.compareInitials("1号楼", "#2"));
    }

    @Test
    public void sectionWithNoItem_isMinusOneWithHeader() {
        NameAdapter adapter = new NameAdapter();
        adapter.setHeaderView(new View(context));
        adapter.setHasHeader(true);
        adapter.addData(Arrays.asList(new SortGroupEntity<String>("ah", "A", "ah")));
        // A section with no item gives -1, with no header offset added to it.
        assertEquals(-1, adapter.getPositionForSection('Q'));
    }
}
