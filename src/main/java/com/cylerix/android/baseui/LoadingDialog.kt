package com.cylerix.android.baseui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cylerix.android.base.R

/**
 * A spinner with an optional message, shown over the page while work runs. The user cannot
 * cancel it; the page dismisses it when the work ends. (Not to be confused with the app's
 * dialog.LoadingDialog, a plain Dialog.)
 */
class LoadingDialog : DialogFragment() {

    companion object {
        /** The tag the dialog is shown under. */
        internal const val TAG = "LoadingDialog"
    }

    private var message: String? = null

    init {
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.base_dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessage(view)
    }

    /**
     * Shows the dialog on manager with message under the spinner (none when null or empty). If
     * it is already showing only the message changes. Nothing is shown once manager has saved
     * its state.
     */
    fun showWithMessage(manager: FragmentManager, message: String?) {
        this.message = message
        view?.let { showMessage(it) }
        if (isAdded || manager.isStateSaved) {
            return
        }
        // showNow adds the dialog at once, so a second call right after this one sees isAdded.
        showNow(manager, TAG)
    }

    private fun showMessage(view: View) {
        val messageView = view.findViewById<TextView>(R.id.loading_message)
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
