/*
 * Shows a dialog with a title, body text and one button, set up through chained setters that each
 * return the dialog. The overridden BaseDialog hooks supply the layout id, copy the stored title,
 * content and button text into the views, and wire the button and close icon. These stored values
 * are read only in initView, so they must be set before it runs. Every view lookup goes through
 * findView, which caches views by id until onDestroyView clears the cache.
 */
package com.cylerix.android.booming.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.baseui.BaseDialog
import com.cylerix.android.booming.R
import java.util.HashMap

class VipDialog : BaseDialog() {


    private var confirmListener :ConfirmListener? = null
    private var closeListener :CloseListener? = null

    /**
     * content is shown only while contentRes is 0. Otherwise contentRes wins, and btnTextRes
     * starts as the got-it string.
     */
    private var content : String = ""
    private var titleRes  = 0
    private var contentRes = 0
    private var btnTextRes = R.string.text_got_it

    /**
     * Created on first use by findView. A view that is not found is stored as null, so it is
     * searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    interface CloseListener {
        fun onClose()
    }

    fun interface ConfirmListener {
        fun onConfirm()
    }

    fun getConfirmListener(): ConfirmListener? {
        return confirmListener
    }

    fun getCloseListener(): CloseListener? {
        return closeListener
    }

    /**
     * contentRes keeps its earlier value, so if a resource was set before, it still overrides this
     * content string in initView.
     */
    fun configure(titleRes: Int, content: String, btnTextRes: Int, confirmListener: ConfirmListener): VipDialog {
        this.titleRes = titleRes
        this.content = content
        this.btnTextRes = btnTextRes
        this.confirmListener = confirmListener
        return this
    }

    /**
     * Each click calls its listener, if one is set, and then dismisses the dialog; with a null
     * listener the click only dismisses.
     */
    override fun initListener() {
        findView<TextView>(R.id.tv_btn)!!.setOnClickListener {
            getConfirmListener()?.onConfirm()
            dismiss()
        }
        findView<ImageView>(R.id.ic_close)!!.setOnClickListener {
            getCloseListener()?.onClose()
            dismiss()
        }
    }

    /**
     * Returning false marks no key event as handled, so the back key keeps its default behaviour.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.dialog_vip

    override fun initData() {

    }

    override fun initView(view: View?) {
        findView<TextView>(R.id.tv_title)!!.setText(titleRes)
        // A contentRes of 0 means no resource was chosen, so the plain string is used.
        if (contentRes == 0){
            findView<TextView>(R.id.tv_content)!!.setText(content)
        }else{
            findView<TextView>(R.id.tv_content)!!.setText(contentRes)
        }
        findView<TextView>(R.id.tv_btn)!!.setText(btnTextRes)
    }

    /**
     * Leaves the button text and listener as they were, and switches the body to the resource.
     */
    fun setTitleAndContentRes(titleRes: Int,contentRes: Int): VipDialog {
        this.titleRes = titleRes
        this.contentRes = contentRes
        return this
    }

    /**
     * The content string is kept but ignored while contentRes is non-zero.
     */
    fun configureWithContentRes(
        titleRes: Int,
        contentRes: Int,
        btnTextRes: Int,
        confirmListener: ConfirmListener
    ): VipDialog {
        this.titleRes = titleRes
        this.contentRes = contentRes
        this.btnTextRes = btnTextRes
        this.confirmListener = confirmListener
        return this
    }

    /**
     * 清理缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks the view up under the root view once and caches it by id
    open fun <T : View?> findView(resourceId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resourceId)
        if (view == null) {
            // Nothing is cached when there is no root view, so a later call can still find the
            // view.
            val root = getView() ?: return null
            view = root.findViewById(resourceId)
            viewCache?.put(resourceId, view)
        }
        // The cast is unchecked; asking for the wrong type fails with ClassCastException where the
        // result is used.
        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view tree, so a recreated view must not reuse them.
        clearViewCache()
    }
}
