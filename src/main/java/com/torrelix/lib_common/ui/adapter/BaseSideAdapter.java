/*
 * Adapts grouped, letter-sorted SortGroupEntity items and implements SectionIndexer by mapping
 * between adapter positions and first-letter character codes. Positions shift by one when a header
 * row comes before the data. Two comparators are included: one orders strings with "@" first and
 * "#" last, the other orders entities by PinyinUtils.compareInitials on their long letters.
 */
package com.torrelix.lib_common.ui.adapter;

import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.lib_common.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 分组的适配器封装
 */

public abstract class BaseSideAdapter<T> extends BaseQuickAdapter<SortGroupEntity<T>, BaseViewHolder> implements SectionIndexer {
    private SideGroupListView sideGroupListView;
    /**
     * When true, adapter position 0 is the header, so each adapter position is the data index plus
     * one.
     */
    private boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public BaseSideAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSideGroupListView(SideGroupListView sideGroupListView) {
        this.sideGroupListView = sideGroupListView;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; sections are identified by character codes instead.
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (hasHeader) {
            // Returns the character code of the first sort letter as stored. For example, "Bob" at
            // data index 2 with a header is position 3 and gives 'B', which is 66. An empty sort
            // string makes charAt(0) throw.
            return getItem(position - 1).getSortLetters().charAt(0);
        } else {
            return getItem(position).getSortLetters().charAt(0);
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan of the data for the first item whose upper-cased first letter equals
        // sectionIndex. For example, 65 ('A') matches sort letters "a…" or "A…". The result adds one
        // when there is a header, and -1 means no match.
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                if (hasHeader) {
                    return i + 1;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    public void addSortedData(List<SortGroupEntity> newData) {
        // Moves the raw-typed entities into a typed list before addData; the entities themselves
        // are added as they are, not copied.
        List<SortGroupEntity<T>> datas = new ArrayList<>(newData.size());
        for (SortGroupEntity sortGroupEntity : newData) {
            datas.add(sortGroupEntity);
        }
        super.addData(datas);
    }

    public static class SpecialSymbolComparator implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            return compareSpecialSymbols(a, b);
        }

        public int compareSpecialSymbols(String a, String b) {
            // The equality check comes first, so "@" against "@" gives 0. After that, compare("@",
            // "A") is -1, compare("A", "#") is -1 and compare("#", "A") is 1; all other pairs use
            // natural String order.
            if (a.equals(b)) {
                return 0;
            } else if ("@".equals(a) || "#".equals(b)) {
                return -1;
            } else if ("#".equals(a) || "@".equals(b)) {
                return 1;
            }
            return a.compareTo(b);
        }
    }

    public static class LongLettersComparator implements Comparator<Object> {
        @Override
        public int compare(Object a, Object b) {
            // Both arguments are cast to SortGroupEntity, so any other type throws
            // ClassCastException.
            return compareLongLetters((SortGroupEntity) a, (SortGroupEntity) b);
        }

        public int compareLongLetters(SortGroupEntity a, SortGroupEntity b) {
            return PinyinUtils.compareInitials(a.getLongLetters(), b.getLongLetters());
        }
    }


}
