package dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

/**
 * A yes/no dialog built from a ConfirmDialogBuilder: title, message and two buttons; a button
 * runs its listener (if any) and closes the dialog.
 */
class ConfirmDialog(activity: Activity, builder: ConfirmDialogBuilder) : AlertDialog(activity) {

    class ConfirmDialogBuilder(val activity: Activity) {
        var title: String? = null
        var message: String? = null
        var type: Int = 0
        var negativeText: String? = null
        var negativeListener: View.OnClickListener? = null
        var positiveText: String? = null
        var positiveListener: View.OnClickListener? = null
    }

    init {
        setTitle(builder.title)
        setMessage(builder.message)
        // The listener gets a null view because a dialog button has no View. AlertDialog dismisses
        // after either button.
        setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText) { _, _ -> builder.negativeListener?.onClick(null) }
        setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText) { _, _ -> builder.positiveListener?.onClick(null) }
    }
}
