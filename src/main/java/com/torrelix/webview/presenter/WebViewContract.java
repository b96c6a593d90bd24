/*
 * Groups the View callbacks that WebViewPresenter calls with network results: the company history
 * list, the decrypted system code, enterprise groups, and two signals sent after search history is
 * saved or cleared.
 */
package com.torrelix.webview.presenter;

import com.torrelix.common.mvp.BaseView;
import com.torrelix.webview.entity.CompanyInfoData;
import com.torrelix.webview.entity.EntGroup;
import com.torrelix.webview.entity.SystemCodeData;

import java.util.List;

public class WebViewContract {

    public interface View extends BaseView {
        void showCompanyInfo(List<CompanyInfoData> list);

        void showSystemCode(SystemCodeData systemCodeData);

        void showEntGroups(List<EntGroup> data);

        void loadSelectedSystemCode();

        void hideHistory();
    }

}
