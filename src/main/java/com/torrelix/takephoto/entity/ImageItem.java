/*
 * One media store photo: id, file paths, and the grid's selection flag, kept serializable.
 */
package com.torrelix.takephoto.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}
