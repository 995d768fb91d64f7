/*
 * Bottom-sheet text editor for adding or editing text. The caller supplies the starting text and a
 * TextInputListener. onViewCreated copies that text into the EditText and switches the activity
 * window to fullscreen. The done button hands back the edited string, if it is not empty, before
 * dismissing. The fullscreen flag added on view creation is cleared again in onDestroyView.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.base.utils.KeyboardUtils
import com.cylerix.android.booming.R
import analytics.sdk.event.core.Analytics

class EditTextDialog : BaseBottomSheetDialogFragment() {

    /**
     * Starting text given by the caller; it is never updated from the EditText, so it still tells
     * whether this was an add (empty) or an edit.
     */
    private var text = ""
    var callback: TextInputListener? = null
        private set

    /**
     * Must run before the view is created, because initEditText reads text only once, in
     * onViewCreated.
     */
    fun setTextAndCallback(txt: String, call: TextInputListener): EditTextDialog {
        this.text = txt
        this.callback = call
        return this
    }
    fun setCallback(call: TextInputListener): EditTextDialog {
        this.callback = call
        return this
    }

    fun getText(): String {
        return text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEditText()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.showKeyboard(context, requireView().findViewById<EditText>(R.id.et))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_text_input_layout, container)
    }

    private fun initEditText() {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requireView().findViewById<EditText>(R.id.et).setText(text)
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.iv_fold).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_done).setOnClickListener {
            // Example: opened with "" logs the Add event; opened with "Old" logs the Edit event,
            // whatever the user typed.
            if (text.isEmpty()) {
                Analytics.logEvent("VidEdit_Text_Add_Save_Click")
            } else {
                Analytics.logEvent("VidEdit_Text_Edit_Save_Click")
            }
            val str = requireView().findViewById<EditText>(R.id.et).text.toString()
            // An empty field sends nothing to the callback, but the dialog still closes; so
            // clearing "Old" and tapping done gives the caller no call at all.
            if (str.isNotEmpty()) {
                callback?.onTextConfirmed(str)
            }
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun shouldClearDim(): Boolean {
        return false
    }

    interface TextInputListener {
        fun onTextConfirmed(text: String)

    }
}
