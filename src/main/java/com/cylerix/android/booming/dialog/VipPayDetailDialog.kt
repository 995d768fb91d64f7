/*
 * Bottom sheet that lists the paid features used by the current template. When the view is
 * created, a coroutine on the IO dispatcher checks database records in a fixed order: the template
 * or style, each clip's filter, the music, then the text fonts. It collects one VipPayFuncItem per
 * paid feature. It then switches to the main thread and hands the list to the layout. Dim clearing
 * is turned off, so this sheet keeps the dimmed backdrop.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.widget.vipitem.VipPayFuncItem
import com.cylerix.android.booming.widget.vipitem.VipPayFuncListLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipPayDetailDialog : BaseBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_func_detail, group)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Filled only inside the IO coroutine and read only after withContext switches to the main
        // thread. The two accesses run one after the other, never at the same time.
        val payItems = ArrayList<VipPayFuncItem>()

        lifecycleScope.launch(Dispatchers.IO) {
            // When templateId is -1, the style record for styleId is checked instead. In both
            // branches, a record with free == 0 adds one template entry, and a missing record adds
            // none.
            if (Constant.getTemplate().templateId != -1) {
                BoomingDB.getInstance().templateDao()
                    .getTemplate(Constant.getTemplate().templateId)?.let {
                        if (it.free == 0) {
                            payItems.add(
                                VipPayFuncItem(
                                    R.drawable.ic_svg_vip_template,
                                    R.string.text_template_style,
                                    getString(R.string.text_premium_template)
                                )
                            )
                        }
                    }
            } else {
                BoomingDB.getInstance().styleIdDao()
                    .getStyleByIdAlive(Constant.getTemplate().styleId)?.let {
                        if (it.free == 0) {
                            payItems.add(
                                VipPayFuncItem(
                                    R.drawable.ic_svg_vip_template,
                                    R.string.text_template_style,
                                    getString(R.string.text_premium_template)
                                )
                            )
                        }
                    }
            }
            //filter
            Constant.getTemplate().clipAttrs.forEach {
                // Each clip with a VIP filter adds its own entry. Two clips sharing one filter
                // therefore list it twice.
                if (it.filterModel != null && it.filterModel.vip) {
                    payItems.add(
                        VipPayFuncItem(
                            R.drawable.ic_svg_vip_filter,
                            R.string.text_filter,
                            it.filterModel.name
                        )
                    )
                }
            }
            //music
            try {
                // For example, an id of "123" is looked up as 123, while "12-3" is skipped without
                // a lookup. An id that is not numeric throws from toInt, and no music entry is
                // added.
                if (!Constant.getTemplate().musicAttr.id.contains("-")) {
                    BoomingDB.getInstance().musicDao()
                        .getMusicById(Constant.getTemplate().musicAttr.id.toInt())?.let {
                            if (it.free == 0) {
                                payItems.add(
                                    VipPayFuncItem(
                                        R.drawable.ic_svg_vip_music,
                                        R.string.text_music,
                                        it.name
                                    )
                                )
                            }
                        }
                }
            } catch (e: Exception) {
                // music lookup failures are ignored
            }
            //text font
            Constant.getTemplate().scenes.forEach scene@{ scene ->
                scene.textAttrs.forEach {
                    // A fontId of -1 is skipped without a database lookup.
                    if (it.fontId != -1) {
                        BoomingDB.getInstance().fontDao().getFontDataById(it.fontId)?.let {
                            if (it.free == 0) {
                                payItems.add(
                                    VipPayFuncItem(
                                        R.drawable.ic_svg_vip_font,
                                        R.string.text_font,
                                        it.name
                                    )
                                )
                                // Returning to the scene label stops scanning this scene's
                                // remaining text attributes after the first paid font. Each scene
                                // adds at most one font entry. Later scenes can still add theirs,
                                // even when it is the same font.
                                return@scene
                            }
                        }
                    }
                }
            }

            // The layout is updated on the main thread. Items appear in the order they were
            // checked: template, filters, music, fonts.
            withContext(Dispatchers.Main) {
                this@VipPayDetailDialog.view!!.findViewById<VipPayFuncListLayout>(ViewIds.layout_pay_detail)
                    .setItems(payItems)
            }
        }
    }

    override fun shouldClearDim() = false

}
