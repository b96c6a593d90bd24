/*
 * Supplies the home screen's five pager pages. Positions 0 to 3 are web-view fragments fetched
 * through the /webview/fragment ARouter route, and position 4 is MineFragment. The web pages take
 * their url and title from the page list saved under page_url. That list is read once, in the
 * constructor, so a later change to the stored list only shows in a new adapter.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UrlBuilder;
import com.torrelix.mine.ui.home.MineFragment;

import java.util.List;

/**
 * 首页五个页面：0-3 为网页（地址取自保存的 page_url），4 为“我的”
 * 四个页面时第 2 页（中间）隐藏，第 3 页显示第 2 项。
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final List<UserInfo.PageUrl> pageUrls;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        pageUrls = JsonUtils.fromJsonToList(SpUtils.getString("page_url"), UserInfo.PageUrl[].class);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 4) {
            return new MineFragment();
        }
        // With exactly four saved pages, position 3 shows entry 2. For example, a list of 4 at
        // position 3 gives index 2, while a list of 5 gives index 3.
        int index = position == 3 && pageUrls != null && pageUrls.size() == 4 ? 2 : position;
        // A missing list or an index past its end yields empty url and title.
        UserInfo.PageUrl page = pageUrls != null && index < pageUrls.size() ? pageUrls.get(index) : null;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("loadUrl", page == null ? "" : UrlBuilder.buildUrl(page.getUrl()));
        bundle.putString("title", page == null ? "" : page.getTopTitle());
        return (Fragment) ARouterHelper.getRouter().build("/webview/fragment").with(bundle).navigation();
    }

    @Override
    public int getCount() {
        return 5;
    }
}
