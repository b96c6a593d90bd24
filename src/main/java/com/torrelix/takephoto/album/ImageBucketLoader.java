/*
 * Reads the device's external image store through a ContentResolver and groups the photos into
 * albums by bucket id. A first query fills a map from image id to thumbnail file path. The main
 * image query then builds one ImageBucket per bucket id and one ImageItem per row, attaching each
 * item's thumbnail by its id. The single shared instance must receive a Context through init
 * before getBuckets runs a query. Results stay cached in the buckets map, with the loaded flag,
 * until a caller asks for a refresh.
 */
package com.torrelix.takephoto.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torrelix.takephoto.entity.ImageBucket;
import com.torrelix.takephoto.entity.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageBucketLoader {

    /**
     * Thumbnail file path keyed by image id as a decimal string, the same form in which
     * loadBuckets reads the _ID column, so its lookups by string id match these keys.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<>();

    List<HashMap<String, String>> thumbnailRows = new ArrayList<>();

    /**
     * One album per bucket id; it lasts across calls and is emptied only when getBuckets is called
     * with refresh set.
     */
    HashMap<String, ImageBucket> buckets = new HashMap<>();
    private static ImageBucketLoader instance;
    Context context;
    ContentResolver resolver;
    /**
     * Set after the first full load so that later calls without refresh reuse the cached albums.
     */
    boolean loaded = false;

    private ImageBucketLoader() {
    }

    public static ImageBucketLoader getInstance() {
        if (instance == null) {
            instance = new ImageBucketLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept; a later init is ignored until release clears it.
        if (this.context == null) {
            this.context = context;
            resolver = this.context.getContentResolver();
        }
    }

    /**
     * Drops the context and resolver but keeps the cached buckets and the loaded flag, so a query
     * after this needs init again.
     */
    public void release() {
        if (this.context != null) {
            this.context = null;
            resolver = null;
        }
    }

    private void loadThumbnails() {
        String[] thumbProj = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No selection, arguments or sort order are given, so every thumbnail row is read.
        Cursor cursor = resolver.query(
            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProj,
            null, null, null);
        readThumbnails(cursor);
        cursor.close();
    }

    private void readThumbnails(Cursor cursor) {
        // An empty cursor leaves the map unchanged.
        if (cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int id = cursor.getInt(idCol);
                String path = cursor.getString(dataCol);
                thumbnailPaths.put(id + "", path);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Needs init first, since both queries go through resolver.
     */
    void loadBuckets() {
        this.loadThumbnails();

        String columns[] = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.PICASA_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,};
        Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
            null, null);

        // With no images, no bucket is created, but loaded is still set, so later non-refresh
        // calls return an empty list.
        if (cursor.moveToFirst()) {
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            do {
                String _id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                String bucketName = cursor.getString(bucketDisplayNameIndex);
                String bucketId = cursor.getString(bucketIdIndex);

                // The first row seen for a bucket id creates its album and fixes its name; later
                // rows only add to it. For example, two photos in bucket A and one in bucket B
                // give two albums with counts 2 and 1.
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    buckets.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<>();
                    bucket.bucketName = bucketName;
                }
                // count rises once per added item, so it always equals imageList's size, and every
                // album holds at least one item.
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Null when the thumbnail query had no row for this id; the adapters then fall
                // back to imagePath.
                imageItem.thumbnailPath = thumbnailPaths.get(_id);
                bucket.imageList.add(imageItem);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        loaded = true;
    }

    /**
     * With refresh, the cache is cleared and the store is queried again, giving new ImageItem
     * objects. Without refresh, the store is queried only on the first call.
     */
    public List<ImageBucket> getBuckets(boolean refresh) {
        if (refresh) {
            buckets.clear();
        }
        if (refresh || !loaded) {
            loadBuckets();
        }
        // The list order follows HashMap iteration and is unspecified, so index 0 is not any
        // particular album; the ImageBucket objects are the cached ones, not copies.
        List<ImageBucket> tmpList = new ArrayList<>();
        Iterator<Map.Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

}
