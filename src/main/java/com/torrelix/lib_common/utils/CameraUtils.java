/*
 * Starts the system camera for a result from either an activity or a fragment, and builds a
 * timestamped private path for the photo. On Android N and later the file is wrapped in a
 * FileProvider content URI, passed as the output location and granted read/write access. On older
 * versions the intent carries no output location, so filePath goes unused. The result arrives in
 * the caller's onActivityResult with the given requestCode.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    public static void takePhoto(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus ".fileProvider"; getUriForFile throws
            // IllegalArgumentException unless a provider with that authority covers the file's
            // directory.
            Uri mImgUri = FileProvider.getUriForFile(BaseApplication.getInstance(), activity.getPackageName() + ".fileProvider", new File(filePath));
            LogUtils.debug("path>> mImgUri = " + mImgUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static String createImagePath(Context context) {
        // Timestamp has one-second resolution, so two calls within the same second return the same
        // path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String img = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // Result has the form <filesDir>/<14 digits>.png inside the app's internal storage.
        return context.getFilesDir().getAbsolutePath() + File.separator + img + ".png";
    }

    public static void takePhoto(Fragment fragment, String filePath, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // getActivity() must be non-null here, so the fragment has to be attached.
            Uri mImgUri = FileProvider.getUriForFile(BaseApplication.getInstance(), fragment.getActivity().getPackageName() + ".fileProvider", new File(filePath));
            LogUtils.debug("path>> mImgUri = " + mImgUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
            // Started from the fragment so the result goes to the fragment's own onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
