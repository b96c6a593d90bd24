/*
 * Shows a full-screen preview of a document. start passes a path in the intent extras, onCreate
 * hands it to a FileReaderView, the close icon acts like Back, and onDestroy stops the reader
 * view.
 */
package com.torrelix.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.torrelix.webview.R;
import com.torrelix.webview.webX5.view.FileReaderView;

public class FileDisplayActivity extends AppCompatActivity implements View.OnClickListener{

    private FileReaderView documentView;
    private ImageView closeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        initViews();
    }

    public void initViews(){
        documentView = (FileReaderView) findViewById(R.id.documentReaderView);
        closeButton = (ImageView) findViewById(R.id.iv_file_close);
        closeButton.setOnClickListener(this);
        // The path was stored with putSerializable, but a String reads back through
        // getStringExtra. If the extra is absent, show receives null.
        documentView.show(getIntent().getStringExtra("path"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews assigned the view.
        if (documentView != null) {
            documentView.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_file_close){
            // Routes the close icon through normal Back handling, so both close the page the same
            // way.
            onBackPressed();
        }
    }

    /**
     * 打开文件预览页面
     */
    public static void start(Context host, String path) {
        Intent intent = new Intent(host, FileDisplayActivity.class);
        Bundle extras = new Bundle();
        // The key must match the "path" key read in initViews.
        extras.putSerializable("path", path);
        intent.putExtras(extras);
        host.startActivity(intent);
    }
}
