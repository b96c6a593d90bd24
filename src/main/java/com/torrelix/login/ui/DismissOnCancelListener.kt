/*
 * Settings listener for a CheckMessageDialog that just dismisses its own dialog on cancel.
 */
package com.torrelix.login.ui

import com.torrelix.lib_common.ui.view.CheckMessageDialog

internal class DismissOnCancelListener(private val dialog:CheckMessageDialog):CheckMessageDialog.OnSettingListener{
    override fun onCancel() {
        dialog.dismiss()
    }
}
