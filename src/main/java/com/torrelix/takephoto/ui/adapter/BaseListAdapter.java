/*
 * Base for ArrayAdapter lists that keep their rows in a public items list and reuse row views with
 * a holder stored as the row's tag. getView gets a row from createView, builds a holder through
 * createHolder only for a newly inflated row, and passes both to the subclass's bindView. The same
 * items list goes to ArrayAdapter's constructor, so both sides read one list. The clear, add,
 * remove and addAll overrides change items directly and do not notify; callers call
 * notifyDataSetChanged afterwards, which setItems does for itself.
 */
package com.torrelix.takephoto.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torrelix.takephoto.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListAdapter<T, K> extends ArrayAdapter<T> {

    /**
     * When true, each new row gets a selector background and forwards its clicks to the parent
     * AdapterView's listeners; otherwise the parent blocks focus to its children.
     */
    protected boolean clickable;
    public List<T> items;
    public Context context;
    private int layoutId;

    public BaseListAdapter(Context context, int layoutId) {
        // Starts with an empty list owned by this adapter.
        this(context, layoutId, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A null convertView means createView inflates a new row, which still needs a holder and a
        // tag.
        boolean isNew = convertView == null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView = createView(inflater, position, convertView, parent);
        K holder = null;
        if (isNew) {
            holder = createHolder(rowView, holder);
            rowView.setTag(holder);
            if (clickable) {
                rowView.setBackgroundResource(R.drawable.list_selector);
                rowView.setFocusable(true);
                parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is found from the view at click time, and both the item
                        // click and the long click listener run for one tap if both are set.
                        if (parent instanceof AdapterView) {
                            AdapterView<?> adapterView = (AdapterView<?>) parent;
                            // A recycled row shows another item than when it was inflated.
                            int shown = adapterView.getPositionForView(view);
                            AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
                            if (listener != null) {
                                listener.onItemClick(adapterView, view, shown, getItemId(shown));
                            }
                            AdapterView.OnItemLongClickListener longClickListener = adapterView.getOnItemLongClickListener();
                            if (longClickListener != null) {
                                longClickListener.onItemLongClick(adapterView, view, shown, getItemId(shown));
                            }
                        }

                    }
                });
            } else {
                parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        } else {
            // Reused rows carry the holder set when they were first inflated.
            holder = (K) rowView.getTag();
        }
        return bindView(position, holder, getItem(position), rowView, parent);
    }

    @Override
    public T getItem(int position) {
        // Past the end returns null instead of throwing; with 3 items, position 3 gives null. A
        // negative position still reaches List.get.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }


    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void add(T item) {
        items.add(item);
    }

    @Override
    public void remove(T item) {
        // Removes only the first element equal to item.
        Iterator<T> itr = items.iterator();
        while (itr.hasNext()) {
            if (itr.next().equals(item)) {
                itr.remove();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getPosition(T item) {
        // Returns -1 when items is null or holds no equal element.
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).equals(item)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        items.addAll(collection);
    }

    protected View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row is attached only when the list view adds it.
            return inflater.inflate(layoutId, null);
        }
        return convertView;
    }


    protected abstract View bindView(int position, K holder, T t, View rowView, ViewGroup parent);

    /**
     * The default returns the holder argument unchanged, which getView passes as null; subclasses
     * that use holders override this.
     */
    protected K createHolder(View rowView, K holder) {
        return holder;
    }

    public void setItems(List<T> items) {
        // The new contents are copied into the adapter's own list, so the argument must be a
        // different list: passing items itself would empty it before the copy.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
}
