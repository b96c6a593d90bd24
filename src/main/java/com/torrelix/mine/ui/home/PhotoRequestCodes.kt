/*
 * Holds three distinct request codes that tie the camera, album and crop launches to their
 * onActivityResult branches.
 */
package com.torrelix.mine.ui.home

object PhotoRequestCodes {
    private val CAMERA_REQUEST = 1
    private val ALBUM_REQUEST = 2
    private val CROP_REQUEST = 3

    fun getCameraRequestCode(): Int {
        return CAMERA_REQUEST
    }

    fun getAlbumRequestCode(): Int {
        return ALBUM_REQUEST
    }

    fun getCropRequestCode(): Int {
        return CROP_REQUEST
    }
}
