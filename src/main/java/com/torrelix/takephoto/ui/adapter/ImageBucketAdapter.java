/*
 * Binds each album to a row of the album list: its name, its image count in parentheses such as
 * "(12)", and a cover picture taken from its first image.
 */
package com.torrelix.takephoto.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.imgmanager.core.loader.ImageLoader;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.entity.ImageBucket;

import java.io.File;

/**
 * <p>通过相册显示所有图片</p>
 */
public class ImageBucketAdapter extends BaseQuickAdapter<ImageBucket, BaseViewHolder> {
    private Context context;

    public ImageBucketAdapter(Context context) {
        // The row layout is given to the base adapter, which inflates it for each row.
        super(R.layout.item_image_bucket);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBucket item) {
        bindBucket(helper, item);
    }

    protected void bindBucket(BaseViewHolder holder, ImageBucket bucket) {
        holder.setText(R.id.name, bucket.bucketName)
            .setText(R.id.count, "(" + bucket.count + ")");

        // Safe for albums from the loader, which always hold at least one image.
        String path = bucket.imageList.get(0).thumbnailPath;
        // Uses the full image file when the store had no thumbnail path.
        if (TextUtils.isEmpty(path)) {
            path = bucket.imageList.get(0).imagePath;
        }
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        // A path that is empty or points to a missing file shows the default icon instead of
        // starting a load.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            holder.setImageResource(R.id.image, R.drawable.icon_image_defualt);
        } else {
            // The default icon also serves as the placeholder while the file loads.
            ImageLoader.load(context, R.drawable.icon_image_defualt, path, imageView);
        }
    }
}
