/*
 * Closes the operation dialog on click. Both branches of the action switch call dismiss, so the
 * action value makes no difference.
 */
package com.baidu.duer.appstoreclient.view

import android.view.View

class DismissClickListener(private val fragment: OperationDialogFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.run {
            when (action) {
                0 -> {
                    dismiss()
                }
                else -> {
                    dismiss()
                }
            }
        }
    }
}
