/*
 * Bean with getters and setters for an app version string and three other string fields; every
 * field is null until its setter runs.
 */
package com.torrelix.lib_common.ui.eneity;

/**
 * Passes itself as BaseDataBean's type argument, so the generic base is typed to this same class.
 */
public class InfoUrl extends BaseDataBean<InfoUrl> {
    private String appVersion;
    private String companyIntroductionUrl;
    private String policyAgreementUrl;
    private String serverConceal;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCompanyIntroductionUrl() {
        return companyIntroductionUrl;
    }

    public void setCompanyIntroductionUrl(String companyIntroductionUrl) {
        this.companyIntroductionUrl = companyIntroductionUrl;
    }

    public String getPolicyAgreementUrl() {
        return policyAgreementUrl;
    }

    public void setPolicyAgreementUrl(String policyAgreementUrl) {
        this.policyAgreementUrl = policyAgreementUrl;
    }

    public String getServerConceal() {
        return serverConceal;
    }

    public void setServerConceal(String serverConceal) {
        this.serverConceal = serverConceal;
    }
}
