/*
 * Shows the first-launch agreement dialog and forwards its four taps to an AgreementListener.
 * Agree and disagree report true or false through onAgreeResult. The two link taps call
 * onLinkSelected with exactly one flag set: the first for the service terms, the second for the
 * privacy policy. No tap handler dismisses the dialog, and taps made before a listener is set are
 * ignored.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.ui.view.CommonDialog;

/**
 * 首次启动的服务条款与隐私政策弹窗：同意/不同意，两个协议链接
 */
public class AgreementDialog extends CommonDialog {

    private AgreementListener agreementListener;

    public AgreementDialog(Context context) {
        super(context, false, false);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_agreement, null);
        view.findViewById(R.id.tv_agreement_agree).setOnClickListener(v -> {
            if (agreementListener != null) agreementListener.onAgreeResult(true);
        });
        view.findViewById(R.id.tv_agreement_disagree).setOnClickListener(v -> {
            if (agreementListener != null) agreementListener.onAgreeResult(false);
        });
        view.findViewById(R.id.tv_agreement_service).setOnClickListener(v -> {
            if (agreementListener != null) agreementListener.onLinkSelected(true, false);
        });
        view.findViewById(R.id.tv_agreement_policy).setOnClickListener(v -> {
            if (agreementListener != null) agreementListener.onLinkSelected(false, true);
        });
        return view;
    }

    public void setAgreementListener(AgreementListener listener) {
        this.agreementListener = listener;
    }

    public interface AgreementListener {
        void onAgreeResult(boolean agreed);

        void onLinkSelected(boolean serverConceal, boolean policy);
    }
}
