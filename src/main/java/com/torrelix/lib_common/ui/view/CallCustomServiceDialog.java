/*
 * Bottom dialog with a call option and a cancel option, built from the layout that setLayoutView
 * inflates. Tapping the call entry forwards to the listener given through setCallPhoneListener.
 * Tapping cancel dismisses the dialog.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

public class CallCustomServiceDialog extends CommonBottomDialog {

    private OnCallPhoneListener onCallPhoneListener;

    public void setCallPhoneListener(OnCallPhoneListener onCallPhoneListener) {
        this.onCallPhoneListener = onCallPhoneListener;
    }

    public interface OnCallPhoneListener {
        void onSelectCall();
    }

    public CallCustomServiceDialog(Context context) {
        super(context, true, true);
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(getContext(), R.layout.call_custom_service_dialog, null);
        // Selecting call does not dismiss the dialog, and the tap does nothing when no listener is
        // set.
        view.findViewById(R.id.tv_select_call).setOnClickListener(v -> {
            if (onCallPhoneListener != null) {
                onCallPhoneListener.onSelectCall();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
