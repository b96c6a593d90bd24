/*
 * Grid adapter for one album's images that tracks which image paths are chosen. In single mode
 * (type 99), tapping an image that still exists reports its path through ImageSelectListener. In
 * any other mode, taps toggle ImageItem.isSelected and add or remove the path in selectedPaths
 * while the total stays within maxNum. selectedPaths is kept across setItems, which re-marks the
 * new items from it and recomputes selectedCount and preSelected before the list is copied in.
 * SelectCountListener, when set, receives the new total after each toggle.
 */
package com.torrelix.takephoto.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelix.common.utils.ToastUtils;
import com.torrelix.imgmanager.core.loader.ImageLoader;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseListAdapter<ImageItem, ImageGridAdapter.ViewHolder> {
    private Context context2;
    /**
     * When the caller passes a list, this is that same object, so the caller sees every change
     * made here.
     */
    public ArrayList<String> selectedPaths;
    private ImageSelectListener selectListener;
    private SelectCountListener countListener = null;
    private int type; // 是否为选择一个
    private int maxNum; // 最多能选的数量
    private int selectedCount; // 当前列表中已选数量
    private int preSelected; // 不在当前列表中的已选数量

    /**
     * 记录选择一个或多个
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 最大数量
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    class ViewHolder {
        private ImageView thumbnail;
        private ImageView selectedMark;
        private TextView nameText;
        private View overlay;
    }

    @Override
    protected ViewHolder createHolder(View rowView, ViewHolder holder) {
        // Called only for newly inflated rows; the base class stores the result as the row's tag.
        holder = new ViewHolder();
        holder.thumbnail = (ImageView) rowView.findViewById(R.id.image);
        holder.selectedMark = (ImageView) rowView.findViewById(R.id.isselected);
        holder.nameText = (TextView) rowView.findViewById(R.id.item_image_grid_text);
        holder.overlay = rowView.findViewById(R.id.gray_bg);
        return holder;
    }

    @Override
    protected View bindView(final int position, ViewHolder holder, ImageItem item, View rowView, ViewGroup parent) {
        String path;
        // Prefers the thumbnail file and falls back to the full image when the thumbnail path is
        // empty.
        if (TextUtils.isEmpty(item.thumbnailPath)) {
            path = item.imagePath;
        } else {
            path = item.thumbnailPath;
        }
        // A thumbnail path whose file is gone also falls back to the full image.
        if (!new File(path).exists()) {
            path = item.imagePath;
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            holder.thumbnail.setImageResource(R.drawable.icon_image_defualt);
        } else {
            ImageLoader.load(context2, R.drawable.icon_image_defualt, path, holder.thumbnail);
        }
        // 99: single selection, no check mark
        if (type == 99) {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // A selected item shows the check icon and the darker overlay; an unselected one shows the
        // plain round mark and the light overlay.
        if (item.isSelected) {
            holder.selectedMark.setImageResource(R.drawable.icon_data_select);
            holder.overlay.setBackgroundColor(context2.getResources().getColor(R.color.gray_80000000));
        } else {
            holder.selectedMark.setImageResource(R.drawable.round_withe_bg);
            holder.overlay.setBackgroundColor(context2.getResources().getColor(R.color.gray_0D000000));
        }
        // The listener is set again on every bind, so a recycled row acts on the item it currently
        // shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imagePath = item.imagePath;
                File file = new File(imagePath);
                // The image file must exist and be non-empty before any selection happens;
                // otherwise only a toast appears.
                if (file.exists() && file.length() > 0) {
                    if (type == 99) {
                        selectListener.onSelect(imagePath);
                    } else {
                        // The total counts selections from other albums too. For example, with
                        // maxNum 3, preSelected 1 and selectedCount 1, the total is 2, below 3, so
                        // a tap toggles the item; at a total of 3, only deselection is allowed.
                        int allCount = preSelected + selectedCount;
                        if (allCount < maxNum) {
                            item.isSelected = !item.isSelected;
                            if (item.isSelected) {
                                selectedCount++;
                                if (countListener != null) {
                                    countListener.onCountChanged(allCount + 1);
                                }
                                // The path is added only once even if the list already holds it.
                                if (!selectedPaths.contains(imagePath)) {
                                    selectedPaths.add(imagePath);
                                }
                            } else {
                                selectedCount--;
                                if (countListener != null) {
                                    countListener.onCountChanged(allCount - 1);
                                }
                                selectedPaths.remove(imagePath);
                            }

                        } else {
                            if (item.isSelected) {
                                item.isSelected = false;
                                selectedCount--;
                                if (countListener != null) {
                                    countListener.onCountChanged(allCount - 1);
                                }
                                selectedPaths.remove(imagePath);
                            } else {
                                ToastUtils.show("最多选择" + maxNum + "张图片");
                            }
                        }
                    }
                    // Redraws the grid so the marks and overlays follow the new flags.
                    notifyDataSetInvalidated();
                } else {
                    ToastUtils.show("文件已不存在");
                }
            }
        });
        return rowView;
    }

    public ImageGridAdapter(Context context, ArrayList<String> list, List<ImageItem> items) {
        // The base class starts with its own empty list, into which init copies the given items.
        super(context, R.layout.item_image_grid);
        this.context2 = context;
        init(items, list);
    }

    public void setSelectListener(ImageSelectListener listener) {
        this.selectListener = listener;
    }

    public void setCountListener(SelectCountListener listener) {
        this.countListener = listener;
    }

    @Override
    public void setItems(List<ImageItem> items) {
        // Marks the incoming album's items from the paths already chosen before copying them in.
        this.applySelection(selectedPaths, items);
        super.setItems(items);
    }

    private void init(List<ImageItem> items, ArrayList<String> list) {
        this.applySelection(list, items);
        super.setItems(items);
    }

    private void applySelection(ArrayList<String> list, List<ImageItem> items) {
        selectedCount = 0;
        // With no list given, an empty one is created, and the items' flags and preSelected are
        // left as they are.
        if (list == null) {
            selectedPaths = new ArrayList<String>();
        } else {
            for (ImageItem item : items) {
                if (list.contains(item.imagePath)) {
                    item.isSelected = true;
                    selectedCount++;
                } else {
                    item.isSelected = false;
                    selectedCount = 0;
                }
            }
            // Paths in the list beyond those counted in this album.
            preSelected = list.size() - selectedCount;
            this.selectedPaths = list;
        }
    }

    /**
     * Receives the tapped image's path in single mode.
     */
    public interface ImageSelectListener {
        void onSelect(String selectPath);
    }

    /**
     * Receives the total number selected across albums after each change.
     */
    public interface SelectCountListener {
        void onCountChanged(int selectCount);
    }

}
