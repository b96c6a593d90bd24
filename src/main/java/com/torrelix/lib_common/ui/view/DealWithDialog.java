/*
 * A confirmation-style dialog on CommonDialog whose whole body is the dialog_alarm_deal_with
 * layout. It wires no click handlers of its own and offers no setters for its text.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class DealWithDialog extends CommonDialog {

    private TextView contentView;

    public DealWithDialog(@NonNull Context context) {
        super(context);
    }

    public DealWithDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DealWithDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        // The layout is inflated without a parent, so the root's layout_ attributes have no effect
        // until the returned view is attached.
        return View.inflate(getContext(), R.layout.dialog_alarm_deal_with, null);
    }
}
