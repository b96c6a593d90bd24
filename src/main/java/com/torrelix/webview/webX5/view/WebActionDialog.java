/*
 * A bottom dialog that lists WebAction entries in a vertical RecyclerView and has a cancel button
 * that dismisses it.
 */
package com.torrelix.webview.webX5.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrelix.lib_common.ui.view.CommonBottomDialog;
import com.torrelix.webview.R;
import com.torrelix.webview.adapter.WebActionAdapter;
import com.torrelix.webview.entity.WebAction;

import java.util.List;

public class WebActionDialog extends CommonBottomDialog {
    private List<WebAction> list;
    private WebActionAdapter webActionAdapter;
    private Context mContext;

    /**
     * The list is kept as given and only handed to the adapter when the layout is built, so
     * changes made to it before then are what the dialog shows.
     */
    public WebActionDialog(Context context, List<WebAction> list) {
        super(context, true, true);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(mContext, R.layout.action_dialog, null);
        view.findViewById(R.id.tv_cancel_module_web).setOnClickListener(v -> dismiss());
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list_module_web);
        webActionAdapter = new WebActionAdapter(mContext);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(webActionAdapter);
        webActionAdapter.setNewData(list);
        return view;
    }


    /**
     * Null until setLayoutView has run, so callers must fetch the adapter only after the dialog's
     * view is built.
     */
    public WebActionAdapter getWebActionAdapter() {
        return webActionAdapter;
    }

}
