/*
 * Closes the fingerprint-unavailable dialog it was built with when that dialog is cancelled.
 */
package com.torrelix.mine.ui.activity

import com.torrelix.lib_common.ui.view.CheckMessageDialog

internal class SafeSettingCancelListener(private val dialog: CheckMessageDialog) : CheckMessageDialog.OnSettingListener {
    override fun onCancel() {
        dialog.dismiss()
    }
}
