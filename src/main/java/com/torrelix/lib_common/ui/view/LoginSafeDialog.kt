/*
 * Dialog whose inflated layout has a close icon that dismisses it and a LoginDragableBar exposed
 * to callers.
 */
package com.torrelix.lib_common.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.torrelix.lib_common.R
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar

class LoginSafeDialog(context: Context, cancelable:Boolean = true, canceledOnTouchOutside :Boolean = true) :CommonDialog(context,cancelable,canceledOnTouchOutside){

    override fun setDialogLayout(): View {
        // With a null root, the layout's own root layout attributes are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_login_safe,null,false)
        view.findViewById<ImageView>(R.id.iv_login_safe).setOnClickListener { dismiss() }
        loginDragableBar = view.findViewById(R.id.ldb_Login_safe)
        return view
    }

    /**
     * Assigned only inside setDialogLayout, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginDragableBar: LoginDragableBar
}
