/*
 * Exercises AllSelectImgActivity against Robolectric's media store. offer inserts image rows and
 * writes a small file at each row's DATA path. open starts the picker with type and maxNum extras
 * and keeps the controller for tearDown, and settle advances the main looper so loaded images
 * reach the grid before tapImage clicks a cell. In these tests, type 99 returns one path on the
 * first tap, and type 88 collects up to maxNum paths until iv_check_select confirms.
 * KeptCursorsMedia takes the media authority to check that the loader closes its cursors, and one
 * test checks BaseListAdapter's clickable rows under ListView recycling. Every test calls open,
 * which tearDown relies on.
 */
package com.torrelix.takephoto;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelix.takephoto.ui.activity.AllSelectImgActivity;
import com.torrelix.takephoto.ui.adapter.BaseListAdapter;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P3: the album picker lists the media store's images by bucket and hands the pick back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {
    /**
     * Set by open; tearDown runs it through pause, stop and destroy.
     */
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
            // DATA is queried back for the row just inserted, so the file can be created where the
            // media store says it is.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                File file = new File(cursor.getString(0));
                // The folder under the media root may not exist yet.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Three bytes are enough to put a file on disk; the tests only compare paths.
                    out.write(new byte[]{1, 2, 3});
                }
                // Paths are returned in insertion order, which the tests match against grid
                // positions.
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
        // Five 50 ms steps move the looper clock 250 ms in all, letting loader results and view
        // updates run; no real time passes.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void tapImage(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.record_gv_all_image);
        // The click goes to the cell's inner image view. Only positions that are already laid out
        // as grid children can be tapped.
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        settle();
    }

    @Test
    public void singlePickReturnsThePath() throws Exception {
        List<String> paths = offer(new String[]{"b1", "DCIM", "a.jpg"}, new String[]{"b1", "DCIM", "b.jpg"});
        // Type 99 with maxNum 0 picks one image: tapping position 1 finishes with that image's
        // path.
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
        // With a cap of 2, taps at 0 and 2 select, and the third tap is refused with the cap
        // toast. Confirming returns the two chosen paths.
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

    /** A media store that keeps the cursors it hands out. */
    public static class KeptCursorsMedia extends ContentProvider {
        /**
         * Static, so the list survives whatever provider instance Robolectric creates; the test
         * that reads it clears it first.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with whatever columns were asked for, so the loader finds no images
            // but still holds a cursor to close.
            Cursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void loadingTheAlbumClosesItsCursors() {
        KeptCursorsMedia.cursors.clear();
        // Registered under MediaStore.AUTHORITY, so the picker's media queries reach this
        // provider.
        Robolectric.setupContentProvider(KeptCursorsMedia.class, MediaStore.AUTHORITY);
        open(99, 0);
        // Guards the loop below, so that it checks at least one cursor.
        assertFalse(KeptCursorsMedia.cursors.isEmpty());
        for (Cursor cursor : KeptCursorsMedia.cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void clickableRowReportsTheItemItShowsAfterRecycling() {
        // The picker is only needed as a context for the list.
        ListView list = new ListView(open(99, 0));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) items.add("row " + i);
        list.setAdapter(new BaseListAdapter<String, Object>(list.getContext(), android.R.layout.simple_list_item_1, items) {
            { clickable = true; }
            @Override
            protected View bindView(int position, Object holder, String item, View rowView, ViewGroup parent) {
                ((TextView) rowView).setText(item);
                return rowView;
            }
        });
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // At exactly 720x400, only some of the 30 rows fit, so scrolling 300 px recycles row
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        list.scrollListBy(300);
        // The last visible row, after recycling, must report its current position rather than one
        // it held before.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(list.getLastVisiblePosition(), clicked[0]);
    }

    @Test
    public void confirmWithoutSelectionOnlyWarns() throws Exception {
        offer(new String[]{"b1", "DCIM", "a.jpg"});
        AllSelectImgActivity activity = open(88, 3);
        // With nothing selected, confirming only shows the warning toast, and the picker stays
        // open.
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
        // The test does not assume which bucket shows first; other is whichever of DCIM and
        // Pictures is not showing.
        String other = bucketButton.getText().toString().equals("DCIM") ? "Pictures" : "DCIM";
        tapImage(activity, 0);

        bucketButton.performClick();
        settle();
        RecyclerView buckets = activity.findViewById(R.id.rv_all_image_bucket);
        // Clicks the bucket row whose name matches other.
        for (int i = 0; i < buckets.getChildCount(); i++) {
            TextView name = buckets.getChildAt(i).findViewById(R.id.name);
            if (name.getText().toString().equals(other)) buckets.getChildAt(i).performClick();
        }
        settle();
        assertEquals(other, bucketButton.getText().toString());
        GridView grid = activity.findViewById(R.id.record_gv_all_image);
        // DCIM holds one image and Pictures two.
        assertEquals(other.equals("DCIM") ? 1 : 2, grid.getAdapter().getCount());
        tapImage(activity, 0);
        activity.findViewById(R.id.iv_check_select).performClick();
        // The pick made before switching is kept, so the result holds one image from each bucket.
        assertEquals(2, shadowOf(activity).getResultIntent().getStringArrayListExtra("images").size());
        assertTrue(paths.containsAll(shadowOf(activity).getResultIntent().getStringArrayListExtra("images")));
    }
}
