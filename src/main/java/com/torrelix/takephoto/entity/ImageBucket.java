/*
 * Album built by the loader; count matches imageList's size.
 */
package com.torrelix.takephoto.entity;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
