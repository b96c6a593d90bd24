/*
 * A FrameLayout that creates its own MySideRecyclerView with a vertical LinearLayoutManager.
 * setAdapter links the BaseSideAdapter back to this view and attaches it. initData then wraps each
 * entity in a SortGroupEntity, using the name the filter listener supplies, sorts the rows and
 * passes them to the adapter. Set the listener and the adapter before calling initData, which does
 * nothing without an adapter.
 */
package com.torrelix.lib_common.ui.view.customView.sidegroup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrelix.lib_common.ui.adapter.BaseSideAdapter;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.view.customView.MySideRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A letter-grouped list: hosts a MySideRecyclerView, turns entities into SortGroupEntity rows
 * keyed by their name's initials (first letter upper-cased, as the adapter's sections expect),
 * sorts them ("@" first, "#" last, then by initials) and hands them to the BaseSideAdapter.
 */
public class SideGroupListView<T> extends FrameLayout {

    private final MySideRecyclerView recyclerView;
    private BaseSideAdapter<T> adapter;
    /**
     * initData reads names through getEntityName; with no listener, every row falls under "#".
     */
    private onFilterListener<T> filterListener;

    public SideGroupListView(Context context) {
        this(context, null);
    }

    public SideGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new MySideRecyclerView(context, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFilterListener(onFilterListener<T> listener) {
        this.filterListener = listener;
    }

    public void setAdapter(BaseSideAdapter<T> adapter) {
        this.adapter = adapter;
        // Links the adapter back to this view before it is attached to the list; the adapter must
        // not be null.
        adapter.setSideGroupListView(this);
        recyclerView.setAdapter(adapter);
    }

    public MySideRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void initData(List<T> list) {
        if (list == null || adapter == null) return;
        List<SortGroupEntity> rows = new ArrayList<>(list.size());
        for (T t : list) {
            String name = filterListener != null ? filterListener.getEntityName(t) : null;
            String letters = name == null || name.isEmpty() ? "#" : name;
            // For example, the name "zhang" gives section "Z" and sort letters "zhang", while a
            // null or empty name gives "#" for both.
            rows.add(new SortGroupEntity<>(t, letters.substring(0, 1).toUpperCase(), letters));
        }
        final BaseSideAdapter.SpecialSymbolComparator symbols = new BaseSideAdapter.SpecialSymbolComparator();
        final BaseSideAdapter.LongLettersComparator initials = new BaseSideAdapter.LongLettersComparator();
        // Symbol order decides first, and only rows it ties fall back to the initials comparator.
        Collections.sort(rows, (a, b) -> {
            int c = symbols.compare(a.getSortLetters(), b.getSortLetters());
            return c != 0 ? c : initials.compare(a, b);
        });
        // The rows reach the adapter already sorted, and the caller's list is left unchanged.
        adapter.addSortedData(rows);
    }

    public interface onFilterListener<T> {
        String getEntityName(T t);

        boolean filterStr(String text, T t);
    }
}
