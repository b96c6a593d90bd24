/*
 * A dialog on BaseFitDialog that lists a BaseQuickAdapter's items in a vertical RecyclerView. The
 * constructor stores the adapter, builds the content view and hands it to setLayout. While
 * building, it caps the list at 330dp only when there are more than MAX_LINE items, and it makes
 * the v_gone view dismiss on tap.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrelix.common.utils.DensityUtils;
import com.torrelix.lib_common.R;

/**
 * @desc RecyclerView内容在高度范围内是将它完成展示出来
 * 如果超过一定高度，才会显示滚动条
 */
public class ListFitDialog extends BaseFitDialog {

    private Context context;
    private BaseQuickAdapter adapter;
    private View view;

    /**
     * With six items or fewer the list keeps its layout height. Seven or more switch it to the
     * fixed height.
     */
    private static final int MAX_LINE = 6;

    public ListFitDialog(Context context, BaseQuickAdapter mAdapter) {
        super(context);
        this.context = context;
        // The adapter must be assigned before initEasyDialogContentView, because that method reads
        // adapter's data size.
        this.adapter = mAdapter;
        View contentView = initEasyDialogContentView(context);
        setLayout(contentView);
    }

    private View initEasyDialogContentView(Context context) {
        View dialog = View.inflate(context, R.layout.dialog_fit_list, null);
        // The size is read only once, at construction. Items added to the adapter later do not
        // resize the list.
        if (adapter.getData().size() > MAX_LINE) {
            ViewGroup.LayoutParams params = dialog.findViewById(R.id.rv_query_dialog).getLayoutParams();
            params.height = DensityUtils.dp2px(context, 330.0F);
            dialog.findViewById(R.id.rv_query_dialog).setLayoutParams(params);
        }
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_query_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // v_gone serves as the area outside the list, and tapping it closes the dialog.
        view = dialog.findViewById(R.id.v_gone);
        outSideClicked();
        return dialog;
    }


    private void outSideClicked() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}
