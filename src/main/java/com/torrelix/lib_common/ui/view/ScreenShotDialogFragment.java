/*
 * onCreate sets a title-less style. onCreateView inflates the layout, decodes the file from the
 * "path" argument into the image and wires the feedback button to the listener. onStart sizes the
 * window from the dialog width dimension.
 */
package com.torrelix.lib_common.ui.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torrelix.lib_common.R;

/**
 * Preview of a screenshot just taken (argument "path") with a button that offers feedback.
 */
public class ScreenShotDialogFragment extends DialogFragment {

    /**
     * The listener lives only in this field, not in the arguments, so it must be set on the
     * instance that is shown. With none set, the feedback tap does nothing.
     */
    private OnScreenShotListener onScreenShotListener;

    public void setOnScreenShotListener(OnScreenShotListener onScreenShotListener) {
        this.onScreenShotListener = onScreenShotListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run here, before the dialog is created, for the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_screen_shot, container, false);
        // Without arguments or a path, the image view keeps whatever the layout gives it. A given
        // file is decoded at full size.
        String path = getArguments() == null ? null : getArguments().getString("path");
        if (path != null) {
            ((ImageView) view.findViewById(R.id.iv_screen_shot)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // The tap only reports to the listener; it does not dismiss the dialog.
        view.findViewById(R.id.tv_feedback).setOnClickListener(v -> {
            if (onScreenShotListener != null) onScreenShotListener.onFeedback();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has no container in a dialog, so the window carries the layout's width.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.views_dialog_width),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface OnScreenShotListener {
        void onFeedback();
    }
}
