/*
 * Lets the user pick one enterprise from groups loaded through WebViewPresenter and stores it as
 * the active company. Loading runs as a chain of presenter callbacks. initPresenter asks for
 * groups. showEntGroups fills the lists from the first group and asks for company history.
 * showCompanyInfo then builds the shared header view, which carries the history tags, the special
 * list and the group title bar. Side and special clicks set selectedEnt and request its system
 * code. Search clicks also set it, then either request the code or save the typed text as history.
 * showSystemCode saves the choice to preferences, returns entName as the result and closes the
 * screen.
 */
package com.torrelix.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.stretchview.StretchRecyclerView;
import com.torrelix.common.utils.DensityUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.customView.BigChangeTitle;
import com.torrelix.lib_common.ui.view.customView.MySideRecyclerView;
import com.torrelix.lib_common.ui.view.customView.flowlayout.FlowLayout;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagAdapter;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagFlowLayout;
import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.KeyboardUtils;
import com.torrelix.lib_common.utils.PinyinUtils;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.webview.R;
import com.torrelix.webview.adapter.SelectSearchAdapter;
import com.torrelix.webview.adapter.SelectSideAdapter;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;
import com.torrelix.webview.presenter.WebViewContract;
import com.torrelix.webview.presenter.WebViewPresenter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 项目-选择页
 */
public class SelectActivity extends BaseMvpActivity<WebViewPresenter> implements
        View.OnClickListener, BigChangeTitle.OnTitleSelectListener, MySideRecyclerView.MySideScrollerListener,
        TagFlowLayout.OnTagClickListener, WebViewContract.View {

    @BindView(R.id.et_select_info)EditText etSelectInfo;

    @BindView(R.id.tv_select_info)TextView tvSelectInfo;

    @BindView(R.id.ll_select_info)LinearLayout llSelectInfo;

    @BindView(R.id.iv_close)ImageView ivClose;

    @BindView(R.id.tv_cancel)TextView tvCancel;

    @BindView(R.id.iv_delete_input) ImageView deleteInput;

    @BindView(R.id.side_group_list)SideGroupListView sideGroupListView;

    /**
     * Holds the search list; initSearchList inflates it at most once.
     */
    @BindView(R.id.vs_search)ViewStub stub;

    //历史选择
    private View historyView;
    private ConstraintLayout historyLayout;
    private TagFlowLayout historyTagLayout;
    private ImageView historyDeleteIcon;

    //项目列表
    private SelectSideAdapter sideAdapter;
    private List<UserInfo.CusInfoBean.Ent> sideEnts;
    private List<EntGroup> entGroups;

    //特殊列表
    private StretchRecyclerView specialList;
    private SelectSearchAdapter specialAdapter;
    private List<UserInfo.CusInfoBean.Ent> specialEnts;
    private List<UserInfo.CusInfoBean.Ent> searchSpecialEnts;

    //搜索列表
    private RecyclerView searchRecycler;//搜索列表
    private SelectSearchAdapter searchAdapter;//搜索adapter
    /**
     * One list instance is reused: each showSearchResults call clears and refills it, then hands
     * it to searchAdapter.
     */
    private List<UserInfo.CusInfoBean.Ent> searchResults = new ArrayList<>();//搜索结果
    private List<UserInfo.CusInfoBean.Ent> searchSourceEnts;//原始项目搜索列表
    private boolean searchInited  = false;//是否初始化过搜索列表
    /**
     * The search item click reads this to choose between loading the system code and saving search
     * history.
     */
    private boolean isSearchConfirm = false;//是否为搜索确认

    private BigChangeTitle titleBar;
    private List<CompanyInfoData>companyInfos;
    private UserInfo.CusInfoBean.Ent selectedEnt;
    /**
     * Index of the shown group in both entGroups and titleBar; it starts at 0 to match the first
     * group loaded in showEntGroups.
     */
    private int selectedTitleIndex = 0;

    /**
     * Each call builds a new WebViewPresenter through createPresenter.
     */
    protected BasePresenter bindLeftButton() {
        return createPresenter();
    }

    @Override protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_web_select;
    }

     @Override public void initStatusBar() {
         StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    protected WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }

    @Override protected void initPresenter() {
        super.initPresenter();
        // Runs after super.initPresenter() so that loading starts once the base setup is done.
        loadEntGroups();
    }

    //加载历史布局
    private void inflateHistoryView() {
        // Inflated with no parent. The lookups and the header install happen later in
        // showCompanyInfo, so this must run before presenter.loadCompanyInfo, as showEntGroups
        // does.
        historyView = getLayoutInflater().inflate(R.layout.web_select_history,null);
    }

    //设置搜索历史tag
    public void setHistoryTags(final List<CompanyInfoData> tags) {
        // Creates one tag per CompanyInfoData in list order, so a tag's position indexes the same
        // companyInfos list that onTagClick reads. Needs historyTagLayout from bindHistoryHeader.
        historyTagLayout.setAdapter(new TagAdapter<CompanyInfoData>(tags) {
            @Override public View getView(FlowLayout parent, int position, CompanyInfoData info) {
                return createTagView(parent,position,info);
            }

            public View createTagView(FlowLayout parent, int position, final CompanyInfoData info) {
                final TextView tv = (TextView) LayoutInflater.from(SelectActivity.this)
                        .inflate(R.layout.web_flow_tv, historyTagLayout, false);
                if (StringUtils.isNotEmpty(info.getSearchKey())) {
                    tv.setText(info.getSearchKey());
                } else {
                    // An empty search key still gets a tag, shown as "--", so tag positions stay
                    // aligned with the list.
                    tv.setText("--");
                }
                return tv;
            }
        });
        historyTagLayout.setOnTagClickListener(this);

    }

    private void loadEntGroups() {
        presenter.loadEntGroups(this);
    }

    @Override public void showEntGroups(List<EntGroup> entGroups) {
        // Null or empty groups stop here: no side list, search watcher or history view is set up,
        // and company info is not requested. Otherwise group 0 seeds the side, search and special
        // lists before the views that read them are built.
        if (entGroups != null && entGroups.size() > 0) {
            this.entGroups = entGroups;
            sideEnts = entGroups.get(0).getEnts();//初始化首项目列表
            // Search starts on the first group's lists; onTitleSelect moves it to the selected group.
            searchSourceEnts = entGroups.get(0).getEnts();//初始化项目搜索列表
            specialEnts = entGroups.get(0).getSpecialEnts();//初始化首项目特殊列表
            searchSpecialEnts = entGroups.get(0).getSpecialEnts();

            //初始化项目索引列表
            initSideList();
            applyQueryIcons();
            bindSearchInput();
            inflateHistoryView();
            // The reply, showCompanyInfo, reads historyView and sideAdapter, so this call stays
            // after inflateHistoryView and initSideList.
            presenter.loadCompanyInfo(this);
        }
    }

    private void initSideList() {
        // Entries are grouped by the initial letter of entName from PinyinUtils; filterStr returns
        // false for every entry.
        sideGroupListView.setOnFilterListener(new SideGroupListView.onFilterListener<UserInfo.CusInfoBean.Ent>() {

            @Override
            public String getEntityName(UserInfo.CusInfoBean.Ent ent) {
                return PinyinUtils.getInitialLetter(ent.entName);
            }

            @Override
            public boolean filterStr(String text, UserInfo.CusInfoBean.Ent ent){
                return false;
            }
        });
        sideAdapter = new SelectSideAdapter();
        // Click binding needs sideAdapter, so it follows the constructor.
        bindSideItemClick();
        sideGroupListView.setAdapter(sideAdapter);
        sideGroupListView.getRecyclerView().setMySideScrollerListener(this);
    }


    private void initSearchList() {
        if (!searchInited) {
            // A ViewStub can be inflated only once, which is why searchInited guards this.
            stub.inflate();
            searchRecycler = (RecyclerView) findViewById(R.id.rv_select_search);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            searchRecycler.setLayoutManager(llm);
            searchAdapter = new SelectSearchAdapter();
            searchRecycler.setAdapter(searchAdapter);
            searchInited = true;
            bindSearchItemClick();
        }
    }

    private void bindSideItemClick() {
        sideAdapter.setOnItemClickListener((adapter, view, position) -> {
            //点击项目
            selectedEnt = (UserInfo.CusInfoBean.Ent) ((SelectSideAdapter) adapter).getItem(position).getEntity();
            presenter.loadSystemCode(selectedEnt.id, this);
        });
    }

    @Override public void showCompanyInfo(List<CompanyInfoData>companyInfos) {
        if (companyInfos != null && companyInfos.size() > 0) {
            // The history header is bound only when history exists. The special list and title bar
            // are bound either way, and both install historyView as the side header too, so the
            // header shows even with no history. initData runs last, after the header is set.
            bindHistoryHeader();
            this.companyInfos = companyInfos;

            setHistoryTags(companyInfos);
        }
        bindSpecialList();
        bindTitleBar();
        sideGroupListView.initData(sideEnts);//初始化选中首项目列表

    }

    private void bindHistoryHeader() {
        // historyTagLayout, historyLayout and historyDeleteIcon are assigned only here, so
        // setHistoryTags and hideHistory depend on this having run.
        historyTagLayout = historyView.findViewById(R.id.tfv_select_history);
        historyLayout = historyView.findViewById(R.id.all_select_history);//历史标签
        historyDeleteIcon = historyView.findViewById(R.id.iv_history_info_delete);
        // iv_history_info_delete is not in the @OnClick list; this listener is what routes it to
        // onClick.
        historyDeleteIcon.setOnClickListener(this);
        sideAdapter.setHeaderView(historyView);
        sideAdapter.setHasHeader(true);
        // Scrolls back to the top so the newly added header is in view.
        sideGroupListView.getRecyclerView().scrollToPosition(0);
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void bindSpecialList() {
        //初始化绑定特殊项目列表
        if (specialEnts != null && specialEnts.size() > 0) {
            // Reached only when the group has special entries. Otherwise specialAdapter stays
            // null, and onTitleSelect tries again for the next group.
            specialList = historyView.findViewById(R.id.srv_list);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            specialList.setLayoutManager(llm);
            specialAdapter = new SelectSearchAdapter();
            specialAdapter.setNewData(specialEnts);
            specialList.setAdapter(specialAdapter);
            sideAdapter.setHeaderView(historyView);
            sideAdapter.setHasHeader(true);
            bindSpecialItemClick();
        }
    }

    private void bindTitleBar() {
        //绑定标题系统
        titleBar = historyView.findViewById(R.id.bgt_select);
        sideAdapter.setHeaderView(historyView);
        sideAdapter.setHasHeader(true);
        //填充title
        fillTitles();
    }

    private void fillTitles() {
        List<String> titles = new ArrayList<>();
        // Titles follow the order of entGroups, so a title index is also a group index for
        // onTitleSelect and the scrollers.
        for (int i = 0; i < entGroups.size(); i++) {
            titles.add(entGroups.get(i).getSystem());
        }
        titleBar.setTitles(titles);
        titleBar.setOnTitleSelectListener(this);
    }

    @Override
    public void onTitleSelect(int index) {
        // Example: with three groups, selecting index 2 loads group 2's entries and special
        // entries and points both search sources at them, so later searches cover only group 2.
        selectedTitleIndex = index;
        sideEnts = entGroups.get(index).getEnts();
        // Empties the adapter before initData refills it from the new group.
        sideAdapter.setNewData(null);
        sideGroupListView.initData(sideEnts);

        specialEnts = entGroups.get(index).getSpecialEnts();
        searchSourceEnts = sideEnts;
        searchSpecialEnts = specialEnts;
        // The special list is missing when the first group had no special entries, so it is bound
        // here instead.
        if (specialAdapter == null) {
            bindSpecialList();
        } else {
            specialAdapter.setNewData(specialEnts);
        }
    }

    private void bindSpecialItemClick() {
        specialAdapter.setOnItemClickListener((adapter, view, position) -> {
            //点击项目
            selectedEnt = (UserInfo.CusInfoBean.Ent) adapter.getItem(position);
            presenter.loadSystemCode(selectedEnt.id, this);
        });
    }

    @Override public void hideHistory() {
        // Depends on bindHistoryHeader having assigned historyLayout.
        historyLayout.setVisibility(View.GONE);
    }

    private void applyQueryIcons() {
        //给选择项目文本加搜索图标
        Drawable queryDrawable = getResources().getDrawable(R.mipmap.icon_web_select_query);
        queryDrawable.setBounds(0, 0, DensityUtils.dp2px(this, 11.0f), DensityUtils.dp2px(this, 11.0f));
        etSelectInfo.setCompoundDrawablesWithIntrinsicBounds(queryDrawable, null, null, null);
        tvSelectInfo.setCompoundDrawablesWithIntrinsicBounds(queryDrawable, null, null, null);
    }

    private void bindSearchInput() {
        //当输入框输入时
        etSelectInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //input before
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit reruns the search, including the setText calls from onTagClick, the
                // delete button and showTitleMode.
                showSearchResults(etSelectInfo.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //input after
            }
        });
    }

    /**
     * 根据输入的关键字筛选项目并显示搜索列表
     */
    private void showSearchResults(String key) {
        // Clearing first and emptying the adapter means an empty key leaves an empty list. Special
        // matches come before regular ones. Matching is a case-sensitive substring test via
        // String.contains, so an entry in both lists appears twice. Example: key "Bay" with
        // special "North Bay" and regular "Bay Port" and "Hill" gives [North Bay, Bay Port].
        searchResults.clear();
        // Inflates the search list on the first call, before resetSearchAdapter needs
        // searchAdapter.
        initSearchList();
        resetSearchAdapter();
        //输入为空的时候隐藏清除按钮
        if (StringUtils.isEmpty(key)) {
            deleteInput.setVisibility(View.GONE);
            return;
        }
        showSearchMode();//显示按钮为取消
        deleteInput.setVisibility(View.VISIBLE);
        //循环特殊列表取出结果
        if (searchSpecialEnts != null) {
            for (UserInfo.CusInfoBean.Ent specialEnt : searchSpecialEnts) {
                if (specialEnt.entName.contains(key)) {
                    searchResults.add(specialEnt);
                }
            }
        }
        //循环当前可用系统列表取出结果
        for (UserInfo.CusInfoBean.Ent sourceEnt : searchSourceEnts) {
            if (sourceEnt.entName.contains(key)) {
                searchResults.add(sourceEnt);
            }
        }
        // This stub call shows the search list inflated in initSearchList.
        stub.setVisibility(View.VISIBLE);
        searchAdapter.setKeyword(key);
        searchAdapter.setNewData(searchResults);
    }

    private void bindSearchItemClick() {
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the current searchResults.
            selectedEnt = (UserInfo.CusInfoBean.Ent) adapter.getItem(position);
            if (isSearchConfirm) {
                presenter.loadSystemCode(selectedEnt.id, this);
            } else {
                presenter.saveSearchHistory(etSelectInfo.getText().toString(),this);
            }
        });
    }

    @Override public void loadSelectedSystemCode() {
        // Uses the selectedEnt left by the last item click, so that click must have happened
        // first.
        presenter.loadSystemCode(selectedEnt.id, this);
    }
    private void saveSystemMenus(SystemCodeData sysCodeData) {
        SpUtils.put("page_url", JsonUtils.toJson(sysCodeData.getMenus()));
        // Exactly five menus posts "show" on the "torrelix_danao" tag; any other count, or null
        // menus, posts "gone". The JSON is written even when menus is null.
        if(sysCodeData.getMenus() != null && sysCodeData.getMenus().size() == 5){
            EventBus.getDefault().post("show","torrelix_danao");
        }else {
            EventBus.getDefault().post("gone","torrelix_danao");
        }
    }

    @Override public void showSystemCode(SystemCodeData sysCodeData) {
        // A null result, no systems, or an empty code on the first system shows the toast and
        // saves nothing.
        if (sysCodeData == null || sysCodeData.getSystems().size() == 0 || !StringUtils.isNotEmpty(sysCodeData.getSystems().get(0).getCode())) {
            ToastUtils.showToast("请先去配置该企业系统！");
            return;
        }
        saveSystemMenus(sysCodeData);
        // The token is written before ActionConstants.setToken reads it back from SpUtils below.
        SpUtils.put("token", sysCodeData.getTicket());
        // Only the company id is stored through CryptoUtils; the name, main flag and system code
        // are stored as given.
        SpUtils.put("company_id", CryptoUtils.encrypt(selectedEnt.id));
        SpUtils.put("company_name", selectedEnt.entName);
        SpUtils.put("is_main_count", selectedEnt.main);
        SpUtils.put("system_code", sysCodeData.getSystems().get(0).getCode());
        EventBus.getDefault().post(1, "refresh_fragment_white");
        ActionConstants.setToken(SpUtils.getString("token"));

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("entName", selectedEnt.entName);
        intent.putExtras(bundle);
        // The caller receives the chosen entName with RESULT_OK, and onBackPressed then closes the
        // screen.
        setResult(Activity.RESULT_OK, intent);

        onBackPressed();
    }

    private void resetSearchAdapter() {
        if (searchAdapter != null) {
            searchAdapter.setNewData(null);
            searchAdapter.notifyDataSetChanged();
            try {
                // bindToRecyclerView throws once the adapter is already bound. The catch ignores
                // that, so the empty view is inflated and set only on the first successful bind.
                searchAdapter.bindToRecyclerView(searchRecycler);
                View emptyView = getLayoutInflater().inflate(R.layout.web_select_empty_view, null);
                searchAdapter.setEmptyView(emptyView);
            } catch (RuntimeException e) {
                //only bind once
            }
        }
    }

    @OnClick(
            {
                    R.id.tv_cancel,
                    R.id.tv_select_info, R.id.ll_select_info,
                    R.id.iv_close, R.id.iv_delete_input})
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {//取消
            showTitleMode();
        } else if (v.getId() == R.id.tv_select_info || v.getId() == R.id.ll_select_info) {//搜索
            KeyboardUtils.toggleKeyboard();
            showSearchMode();
        } else if (v.getId() == R.id.iv_close) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_delete_input) {
            // Clearing the text runs the watcher, which hides this button and empties the results.
            etSelectInfo.setText("");//清空搜索条件
        } else if (v.getId() == R.id.iv_history_info_delete) {
            // Reached through the historyDeleteIcon listener set in bindHistoryHeader.
            presenter.clearSearchHistory(this);
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops the listeners this activity set on the adapter, tag layout, title bar and side
        // list. Each is null-checked because loading may have stopped before it was set.
        if (searchAdapter != null) {
            searchAdapter.setOnItemChildClickListener(null);
        }
        if (historyTagLayout != null) {
            historyTagLayout.setOnTagClickListener(null);
            historyTagLayout.setAdapter(null);
        }
        if (titleBar != null) {
            titleBar.setOnTitleSelectListener(null);
        }
        if (sideGroupListView != null) {
            sideGroupListView.setOnFilterListener(null);
            if (sideGroupListView.getRecyclerView() != null) {
                sideGroupListView.getRecyclerView().setMySideScrollerListener(null);
            }
        }
    }

    private void showTitleMode() {
        tvSelectInfo.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        etSelectInfo.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        llSelectInfo.setGravity(Gravity.CENTER);
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());//关闭键盘
        // This setText also runs the watcher, resetting the results and hiding the delete button.
        etSelectInfo.setText("");
        if (searchRecycler != null) {//如果初始化过搜索列表，现在要影藏它
            // After inflation, ViewStub.setVisibility applies to the inflated list.
            stub.setVisibility(View.GONE);
        }
    }

    private void showSearchMode() {
        tvSelectInfo.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        etSelectInfo.setVisibility(View.VISIBLE);
        etSelectInfo.setFocusableInTouchMode(true);//使弹出键盘
        etSelectInfo.requestFocus();//请求焦点
        tvCancel.setVisibility(View.VISIBLE);
        llSelectInfo.setGravity(Gravity.START );
    }

    @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
        // companyInfos is the list given to setHistoryTags, so position matches the tapped tag.
        // Setting the text starts a search through the watcher.
        etSelectInfo.setText(companyInfos.get(position).getSearchKey());
        return false;
    }

    @Override public void onRightScroller() {
        //判断越界
        if (selectedTitleIndex == entGroups.size() - 1) {
            return;
        }
        //向右滑展示下一个标题栏
        selectedTitleIndex++;
        titleBar.onTitleClick(selectedTitleIndex);

    }

    @Override public void onLeftScroller() {
        //判断越界
        if (selectedTitleIndex == 0) {
            return;
        }
        //向左滑展示上一个标题栏
        selectedTitleIndex--;
        titleBar.onTitleClick(selectedTitleIndex);
    }
}
