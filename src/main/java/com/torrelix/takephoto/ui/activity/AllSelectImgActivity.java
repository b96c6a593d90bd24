/*
 * Shows every local photo grouped by album and lets the user pick one or several, returning the
 * choice to the caller. Intent extras set the mode. Type 99 returns a single image at once under
 * "path"; any other type allows up to maxNum images and returns the "images" list when the confirm
 * view is tapped. initData binds the views, then initPresenter loads the albums through the shared
 * loader, fills the album list, and shows the first album in the grid. Picking an album swaps the
 * grid's items while the same selected-paths list is kept, so choices made in one album stay
 * chosen in another.
 */
package com.torrelix.takephoto.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.utils.DensityUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.view.WithBackgroundTextView;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.album.ImageBucketLoader;
import com.torrelix.takephoto.entity.ImageBucket;
import com.torrelix.takephoto.entity.ImageItem;
import com.torrelix.takephoto.ui.adapter.ImageBucketAdapter;
import com.torrelix.takephoto.ui.adapter.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择系统图片，显示本地所有图片
 */
public class AllSelectImgActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout bucketContainer;
    RecyclerView bucketRecycler;
    WithBackgroundTextView bucketButton;
    TextView confirmView;
    GridView imageGrid;
    ImageBucketLoader loader;
    ImageBucketAdapter bucketAdapter;
    ImageGridAdapter imageAdapter;
    List<ImageBucket> buckets;
    List<ImageItem> currentImages;
    boolean bucketListOpen = false;
    ArrayList<String> selectedImages;
    /**
     * 99 means single selection; any other value allows several.
     */
    private int selectType = 99;
    /**
     * Cap on the multi-selection total; it stays 0 when the extra is absent.
     */
    private int maxNum = 0;
    RelativeLayout titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.n_ac_img_bucket;
    }

    /**
     * Uses views found in initData, so those must be set first. Buckets load before the two bind
     * calls. initBucketList must come before initImageGrid, because initImageGrid notifies
     * the bucket adapter that initBucketList creates. Both test the same non-empty condition.
     */
    @Override
    protected void initPresenter() {
        setCollapsingTitle("图片");
        loader = ImageBucketLoader.getInstance();
        // The application context is passed because the loader is a process-wide singleton that
        // holds it until release.
        loader.init(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectType = bundle.getInt("type", 99);
            // Paths chosen earlier, used to pre-mark grid items; may be null, in which case
            // initImageGrid starts a new list.
            selectedImages = bundle.getStringArrayList("images");
            maxNum = bundle.getInt("maxNum", 0);
        }
        this.loadBuckets();
        this.initBucketList();
        this.initImageGrid();
        StatusBarUtils.setStatusBarPadding(this, titleBar);
    }

    private void loadBuckets() {
        // Always refreshes, so the albums reflect the current store and carry fresh items with no
        // selection flags left over from an earlier screen.
        buckets = loader.getBuckets(true);
    }

    @Override
    protected void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.img_select_title);
        bucketRecycler = (RecyclerView) findViewById(R.id.rv_all_image_bucket);
        imageGrid = (GridView) findViewById(R.id.record_gv_all_image);
        bucketContainer = (LinearLayout) findViewById(R.id.ll_all_image_bucket);
        bucketButton = (WithBackgroundTextView) findViewById(R.id.wtv_select_bucket);
        bucketButton.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.iv_check_select);
        confirmView.setOnClickListener(this);
        findViewById(R.id.tv_close_img).setOnClickListener(this);
        findViewById(R.id.ll_other_image_bucket).setOnClickListener(this);
        // Called here because bucketRecycler is found just above.
        this.setBucketListHeight();
    }

    /**
     * Shows or hides the album list and flips the button's arrow to match: up while the list is
     * shown, down while it is hidden.
     */
    private void toggleBucketList(boolean show) {
        if (show) {
            bucketContainer.setVisibility(View.VISIBLE);
            setBucketArrow(R.drawable.icon_black_up);
        } else {
            bucketContainer.setVisibility(View.GONE);
            setBucketArrow(R.drawable.icon_black_down);
        }
    }

    private void setBucketArrow(@DrawableRes int rid) {
        Drawable arrow = getResources().getDrawable(rid);
        arrow.setBounds(0, 0, DensityUtils.dp2px(this, 11.0F), DensityUtils.dp2px(this, 11.0F));
        bucketButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    /**
     * Fixes the album list at 380dp high, whatever the number of albums.
     */
    private void setBucketListHeight() {

        ViewGroup.LayoutParams params = bucketRecycler.getLayoutParams();
        params.height = DensityUtils.dp2px(this, 380.0F);
        bucketRecycler.setLayoutParams(params);
    }

    /**
     * Context.getColor(int), used below, exists only from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initBucketList() {
        if (buckets != null && buckets.size() > 0) {
            bucketButton.setClickable(true);
            confirmView.setClickable(true);
            confirmView.setTextColor(getColor(R.color.colorPrimary));
            LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
            bucketRecycler.setLayoutManager(manager);
            bucketAdapter = new ImageBucketAdapter(this);
            bucketAdapter.setNewData(buckets);
            bucketRecycler.setAdapter(bucketAdapter);
            // Picking an album hands its items to the grid, whose setItems re-marks them from the
            // kept selection and copies them into its own list; the album list then closes.
            bucketAdapter.setOnItemClickListener((adapter, view, position) -> {
                currentImages = buckets.get(position).imageList;
                imageAdapter.setItems(currentImages);
                bucketButton.setText(buckets.get(position).bucketName);
                bucketListOpen = false;
                toggleBucketList(bucketListOpen);
            });
        } else {
            // With no albums, the album button and the confirm view stop responding, and the
            // confirm text uses the faded color.
            ToastUtils.show("相册无图片");
            bucketButton.setClickable(false);
            confirmView.setClickable(false);
            confirmView.setTextColor(getColor(R.color.colorPrimary_50));
        }
    }

    private void initImageGrid() {
        if (buckets != null && buckets.size() > 0) {
            // The grid opens on whichever album comes first in the loader's map order.
            currentImages = buckets.get(0).imageList;
            bucketButton.setText(buckets.get(0).bucketName);
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
            // selectedImages becomes the adapter's selectedPaths, so both names refer to one list.
            imageAdapter = new ImageGridAdapter(AllSelectImgActivity.this,
                selectedImages, currentImages);
            // A transparent selector hides the grid's default press highlight.
            imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            imageGrid.setAdapter(imageAdapter);
            imageAdapter.setType(selectType);
            // 99: single selection, the chosen path is returned at once
            if (selectType == 99) {
                confirmView.setVisibility(View.GONE);
                // Single mode needs no confirm step: the tapped image's path is returned at once
                // under "path" and the screen closes.
                imageAdapter.setSelectListener(path -> {
                    Intent data = new Intent();
                    data.putExtra("path", path);
                    setResult(RESULT_OK, data);
                    finish();
                });
            } else {
                imageAdapter.setMaxNum(maxNum);
                imageAdapter.setCountListener(new ImageGridAdapter.SelectCountListener() {
                    @Override
                    public void onCountChanged(int count) {
                    }
                });
            }
            imageGrid.setOnItemClickListener((parent, view, position, id) -> {
                bucketAdapter.notifyDataSetChanged();
            });
            bucketAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button first collapses an open album list and closes the screen only when the
        // list is already hidden.
        if (v.getId() == R.id.tv_close_img) {
            if (bucketListOpen) {
                bucketListOpen = false;
                toggleBucketList(bucketListOpen);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.wtv_select_bucket) {
            if (bucketListOpen) {
                bucketListOpen = false;
                toggleBucketList(bucketListOpen);
            } else {
                bucketListOpen = true;
                toggleBucketList(bucketListOpen);
            }

        } else if (v.getId() == R.id.iv_check_select) {

            // Only the multi-selection flow reaches this check, since the confirm view is hidden
            // in single mode.
            if (imageAdapter.selectedPaths == null || imageAdapter.selectedPaths.size() == 0) {
                ToastUtils.show("您还没有选择图片！");
            } else {
                // The result gets a copy, not the adapter's live list.
                ArrayList<String> data = new ArrayList<>(imageAdapter.selectedPaths);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("images", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.ll_other_image_bucket) {
            // Tapping this view outside the list only hides the album list.
            bucketListOpen = false;
            toggleBucketList(bucketListOpen);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy>>go");
        if (bucketAdapter != null) {
            // Clearing the listener drops the lambda, which refers to this activity.
            bucketAdapter.setOnItemClickListener(null);
            bucketAdapter = null;
        }
        if (buckets != null) {
            buckets = null;
        }

        if (loader != null) {
            // Releases the loader's context; the albums cached in the singleton remain for the
            // next screen.
            loader.release();
            loader = null;
        }
    }
}
