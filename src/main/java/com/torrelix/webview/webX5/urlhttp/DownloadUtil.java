/*
 * Downloads a URL to a file on the calling thread and reports through the listener. onStart comes
 * first, then onProgress after each chunk, then onFinish or onFail. Connecting and each read wait
 * are limited to 15 seconds.
 */
package com.torrelix.webview.webX5.urlhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 下载文件，阻塞执行，需在子线程调用
 */
public class DownloadUtil {

    public static void download(String url, String filePath, DownloadListener listener) {
        listener.onStart();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 fails with text such as HTTP 404 before the file is
            // opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onFail("HTTP " + connection.getResponseCode());
                return;
            }
            File file = new File(filePath);
            // Running byte total passed to onProgress after each chunk of up to 8192 bytes; it is
            // a count, not a percentage.
            int currentLength = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentLength += n;
                    listener.onProgress(currentLength);
                }
            }
            listener.onFinish(file.getPath());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text null instead of passing
            // null.
            listener.onFail(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
