/*
 * A RelativeLayout card that shows one recommended template, or a blank placeholder when given
 * none. bindData chooses between the two states. With a template, it shows a VIP badge when free
 * is 0 and a new badge for recent templates. It also loads the square cover with 12-pixel corners
 * and wires a throttled tap that logs an analytics event and passes the template to the listener.
 * With null data, the image gets a white background and both badges are hidden.
 */
package com.cylerix.android.booming.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.setThrottledClickListener
import com.cylerix.android.booming.utils.ConfigUtils
import analytics.sdk.event.core.Analytics

class MyProjectRecView(context: Context?, atts: AttributeSet? = null) : RelativeLayout(context, atts) {

    interface ClickListener {
        fun onTemplateClick(template: TemplateId)
    }

    var clickListener: ClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_project_rec, this)
    }

    /**
     * The listener is stored before the tap handler is set, so the handler reads clickListener at
     * tap time. Rebinding with another listener redirects earlier handlers too.
     */
    fun bindData(data: TemplateId?, clickListener: ClickListener?) {
        this.clickListener = clickListener
        if (data != null) {

            findViewById<ImageView>(ViewIds.ic_vip).visibility = if (data.free == 0) View.VISIBLE else View.GONE
            val showNewDays = ConfigUtils.instance.getShowNewDays().toInt()
            // publish_time is treated as epoch milliseconds, the same clock as currentTimeMillis.
            val diff = System.currentTimeMillis() - data.publish_time
            // elapsed time since publishing, in days
            val days = diff.toFloat() / 86400000L
            // Example: published 36 hours ago gives days 1.5, so with showNewDays 3 the badge
            // shows. With showNewDays 0 it never shows, and a future publish_time gives negative
            // days, which still counts as new.
            findViewById<ImageView>(ViewIds.ic_new).visibility = if (days < showNewDays) View.VISIBLE else View.GONE

            GlideImageUtils.loadRoundedCorners(context, findViewById<ImageView>(ViewIds.ic_image), data.cover.square, 12)
            findViewById<ImageView>(ViewIds.ic_image).setThrottledClickListener {
                Analytics.logEvent("Myworks_Recommend_Template_Click")
                this.clickListener?.onTemplateClick(data)
            }
        } else {
            findViewById<ImageView>(ViewIds.ic_image).setBackgroundColor(context.resources.getColor(R.color.white))
            findViewById<ImageView>(ViewIds.ic_vip).hide()
            findViewById<ImageView>(ViewIds.ic_new).hide()
        }


    }
}
