package ui

import android.content.DialogInterface

/** No on the review prompt: closes it. */
object ReviewNoClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
