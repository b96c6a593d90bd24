package com.torrelix.takephoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.torrelix.takephoto.ui.activity.AllSelectImgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P3: the album picker lists the media store's images by bucket and hands the pick back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {
    private ActivityController<AllSelectImgActivity> controller;

    @After
    public void tearDown() {
        // Drops the loader's hold on this test's application.
        controller.pause().stop().destroy();
    }

    /** Images put in the media store, {bucket id, folder, file name} each, with their files; returns their paths. */
    private static List<String> offer(String[]... images) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (String[] image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, image[0]);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, image[1]);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image[2]);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                File file = new File(cursor.getString(0));
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[]{1, 2, 3});
                }
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    private AllSelectImgActivity open(int type, int maxNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSelectImgActivity.class)
                .putExtra("type", type).putExtra("maxNum", maxNum);
        controller = Robolectric.buildActivity(AllSelectImgActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void tapImage(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.record_gv_all_image);
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        settle();
    }

    @Test
    public void singlePickReturnsThePath() throws Exception {
        List<String> paths = offer(new String[]{"b1", "DCIM", "a.jpg"}, new String[]{"b1", "DCIM", "b.jpg"});
        AllSelectImgActivity activity = open(99, 0);
        tapImage(activity, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(paths.get(1), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void multiPickStopsAtTheCapAndReturnsTheChosen() throws Exception {
        List<String> paths = offer(new String[]{"b1", "DCIM", "a.jpg"}, new String[]{"b1", "DCIM", "b.jpg"},
                new String[]{"b1", "DCIM", "c.jpg"});
        AllSelectImgActivity activity = open(88, 2);
        tapImage(activity, 0);
        tapImage(activity, 2);
        tapImage(activity, 1);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_check_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void confirmWithoutSelectionOnlyWarns() throws Exception {
        offer(new String[]{"b1", "DCIM", "a.jpg"});
        AllSelectImgActivity activity = open(88, 3);
        activity.findViewById(R.id.iv_check_select).performClick();
        assertEquals("您还没有选择图片！", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void switchingBucketShowsItsImagesAndKeepsTheSelection() throws Exception {
        List<String> paths = offer(new String[]{"b1", "DCIM", "a.jpg"}, new String[]{"b2", "Pictures", "s1.png"},
                new String[]{"b2", "Pictures", "s2.png"});
        AllSelectImgActivity activity = open(88, 9);
        TextView bucketButton = activity.findViewById(R.id.wtv_select_bucket);
        String other = bucketButton.getText().toString().equals("DCIM") ? "Pictures" : "DCIM";
        tapImage(activity, 0);

        bucketButton.performClick();
        settle();
        RecyclerView buckets = activity.findViewById(R.id.rv_all_image_bucket);
        for (int i = 0; i < buckets.getChildCount(); i++) {
            TextView name = buckets.getChildAt(i).findViewById(R.id.name);
            if (name.getText().toString().equals(other)) buckets.getChildAt(i).performClick();
        }
        settle();
        assertEquals(other, bucketButton.getText().toString());
        GridView grid = activity.findViewById(R.id.record_gv_all_image);
        assertEquals(other.equals("DCIM") ? 1 : 2, grid.getAdapter().getCount());
        tapImage(activity, 0);
        activity.findViewById(R.id.iv_check_select).performClick();
        assertEquals(2, shadowOf(activity).getResultIntent().getStringArrayListExtra("images").size());
        assertTrue(paths.containsAll(shadowOf(activity).getResultIntent().getStringArrayListExtra("images")));
    }
}
