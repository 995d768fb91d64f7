package com.cylerix.android.baseui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment

/**
 * The dialog every dialog page extends: a window without title or background of its own showing
 * getLayoutId(), with the subclass as its key listener (onKey). Once the view exists the base
 * calls initViews(view), onViewCreated(view), initData(), initListener(), initListeners() and
 * retryLoad(). A dialog that dismisses itself in initViews or onViewCreated skips the rest.
 */
abstract class BaseDialogFragment : DialogFragment(), DialogInterface.OnKeyListener {

    private var dismissing = false

    abstract fun getLayoutId(): Int

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnKeyListener(this@BaseDialogFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dismissing = false
        initViews(view)
        if (dismissing) {
            return
        }
        onViewCreated(view as View?)
        if (dismissing) {
            return
        }
        initData()
        initListener()
        initListeners()
        retryLoad()
    }

    open fun initViews(view: View?) {}

    /**
     * The dialog's own hook once its view exists (not the framework's two-argument one).
     */
    open fun onViewCreated(view: View?) {}

    open fun initData() {}

    open fun initListener() {}

    open fun initListeners() {}

    /**
     * Loads (or reloads) the dialog's content; the base calls it last.
     */
    open fun retryLoad() {}

    override fun dismiss() {
        dismissing = true
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        dismissing = true
        super.dismissAllowingStateLoss()
    }
}
