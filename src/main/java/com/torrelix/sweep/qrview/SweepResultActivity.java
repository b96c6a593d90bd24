/*
 * Shows the decoded text passed in the "result" extra and closes on the back control; a missing
 * extra leaves the text view empty.
 */
package com.torrelix.sweep.qrview;

import android.widget.TextView;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.sweep.R;

/**
 * 扫码结果：显示扫到的非链接文字（extra "result"）
 */
public class SweepResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sweep_result;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.tv_sweep_result)).setText(getIntent().getStringExtra("result"));
        findViewById(R.id.tv_sweep_back).setOnClickListener(v -> finish());
    }
}
