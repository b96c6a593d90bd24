/*
 * Shows the invite link fetched by InvitationPresenter and copies it to the clipboard on request.
 * The load starts at the end of initListeners, after the click handlers are set. The presenter's
 * result arrives in showResult, which writes it into the link TextView. The copy button reads that
 * TextView back, so nothing is copied before a link has arrived.
 */
package com.torrelix.mine.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R
import com.torrelix.mine.presenter.InvitationContract
import com.torrelix.mine.presenter.InvitationPresenter

/**
 * 邀请好友：从服务器取邀请链接并展示，可复制
 */
class MineInvitationActivity : BaseMvpActivity<InvitationPresenter>(), InvitationContract.InvitationView {

    override fun createPresenter(): InvitationPresenter = InvitationPresenter()

    override fun getLayoutId(): Int = R.layout.activity_mine_invitation

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnCopyUrl).setOnClickListener {
            val url = StringUtils.getText(findViewById<TextView>(R.id.tvInvitationUrl))
            if (StringUtils.isNotEmpty(url)) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // "invitation" is only the clip's label; the clip's content is the URL text.
                clipboard.primaryClip = ClipData.newPlainText("invitation", url)
                ToastUtils.show("链接已复制")
            }
        }
        presenter.loadInvitationUrl(this)
    }

    override fun <E> showResult(result: E?) {
        // The generic result is cast to a nullable String. A null shows as empty text, and a value
        // of any other type throws ClassCastException.
        findViewById<TextView>(R.id.tvInvitationUrl).text = result as String?
    }
}
