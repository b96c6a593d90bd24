/*
 * A bottom-sheet guide dialog that shows the guide_dialog layout full-body and closes when its
 * root view is tapped. Outside taps are turned off, so that tap is the only route shown here for
 * closing it.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

public class GuideDialog extends CommonBottomDialog {
    public GuideDialog(Context context) {
        super(context, true, false);
        // This runs after super, so it overrides whatever the base constructor set for outside
        // taps.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(getContext(), R.layout.guide_dialog, null);
        view.setOnClickListener(v -> dismiss());
        return view;
    }
}
