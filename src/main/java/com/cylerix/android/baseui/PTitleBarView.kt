package com.cylerix.android.baseui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.cylerix.android.base.R

/**
 * The page title bar that BaseActivity and BaseFragment put above a page's layout: a back button
 * on the left, the title in the middle and a right button that shows an icon, a text or both.
 *
 * The bar starts hidden and shows itself once a title is set, so a page that only prepares it
 * (and draws its own header) shows nothing. The owner wires the two buttons to its title hooks.
 */
class PTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val leftButton: ImageView
    private val titleView: TextView
    private val rightButton: View
    private val rightIcon: ImageView
    private val rightText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.base_page_title_bar, this, true)
        leftButton = findViewById(R.id.page_title_left)
        titleView = findViewById(R.id.page_title_text)
        rightButton = findViewById(R.id.page_title_right)
        rightIcon = findViewById(R.id.page_title_right_icon)
        rightText = findViewById(R.id.page_title_right_text)
        visibility = View.GONE
    }

    /**
     * Sets the title and shows the bar. A null title leaves the middle empty but still shows it.
     */
    fun setPageTitle(title: String?) {
        titleView.text = title
        visibility = View.VISIBLE
    }

    fun setPageTitle(@StringRes titleRes: Int) {
        setPageTitle(context.getString(titleRes))
    }

    /**
     * Shows the right button. iconRes and textRes take -1 (or 0) for "none", so a call can set an
     * icon, a text or both. textColor 0 keeps the current text colour. A disabled button ignores
     * clicks until it is enabled again by another call.
     */
    fun setPageRightBtn(
        context: Context,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        @ColorInt textColor: Int = 0,
        enabled: Boolean = true
    ) {
        if (iconRes > 0) {
            rightIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            rightIcon.visibility = View.VISIBLE
        } else {
            rightIcon.setImageDrawable(null)
            rightIcon.visibility = View.GONE
        }
        if (textRes > 0) {
            rightText.text = context.getString(textRes)
            rightText.visibility = View.VISIBLE
        } else {
            rightText.text = null
            rightText.visibility = View.GONE
        }
        if (textColor != 0) {
            rightText.setTextColor(textColor)
        }
        rightButton.isEnabled = enabled
        rightIcon.isEnabled = enabled
        rightText.isEnabled = enabled
        rightButton.visibility = View.VISIBLE
    }

    fun setPageRightGone() {
        rightButton.visibility = View.GONE
    }

    /**
     * Replaces the back arrow with drawableRes (a close icon, for instance).
     */
    fun setPageLeftBackDrawable(context: Context, @DrawableRes drawableRes: Int) {
        leftButton.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
        leftButton.visibility = View.VISIBLE
    }

    fun setPageLeftGone() {
        leftButton.visibility = View.GONE
    }

    fun setOnLeftClickListener(listener: OnClickListener?) {
        leftButton.setOnClickListener(listener)
    }

    /**
     * The listener is not called while the right button is disabled.
     */
    fun setOnRightClickListener(listener: OnClickListener?) {
        rightButton.setOnClickListener(listener)
    }
}
