/*
 * Shows one purchasable VIP product as a card, with its price, an optional old or monthly price, a
 * promotion countdown and a discount badge. bindProduct picks what to show from the product's
 * displayMode, promotion flag and the substrings found in its product_id, and formatPrice wraps
 * each price in the matching yearly, monthly or one-time string. setSelect can later redraw the
 * selection state from the product that bindProduct stored. A CountDownTimer started during
 * binding keeps leftTime and the countdown text current until destroy or detaching stops it. A
 * one-shot pre-draw listener checks whether the price wrapped and reports it on the event bus.
 */
package com.cylerix.android.booming.widget.vipitem

import android.content.Context
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.event.LoginEvent
import com.cylerix.android.booming.event.ScanEvent
import com.cylerix.android.booming.model.Product
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.common.view.CommonB11_1

import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

class VipItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private fun vipPriceText(): TextView = findViewById(R.id.tv_vip_price)

    private fun savePriceText(): TextView = findViewById(R.id.tv_vip_save_price)

    private fun savePercentText(): TextView = findViewById(R.id.tv_save_percent)

    private fun saveText(): TextView = findViewById(R.id.tv_save)

    private fun tipText(): TextView = findViewById(R.id.tv_tip)

    private fun timeIcon(): ImageView = findViewById(R.id.ic_time)

    private fun saveLayout(): LinearLayout = findViewById(R.id.layout_save)

    private fun discountBag(): DiscountBagView = findViewById(R.id.discount_bag)

    /**
     * The explicit JVM name keeps this function from clashing with the getLeftTime getter that
     * Kotlin generates for the leftTime property; both return the remaining milliseconds.
     */
    @JvmName("getLeftTime1")
    fun getLeftTime(): Long = leftTime
    /**
     * Milliseconds left in the promotion: set from the product's seconds on bind, updated on each
     * tick and reset to 0 when the timer finishes.
     */
    var leftTime = 0L
    var mContext: Context? = null
    var myProduct: Product? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * These substrings are matched against product_id to pick the price wording and which extra
     * views appear.
     */
    val month = "month"
    val year = "year"
    val forever = "onetime"
    val discount = "discount"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_vip_item, this)
        this.mContext = context
    }

    val showAnim: AlphaAnimation by lazy { AlphaAnimation(0f, 1f).apply { duration = 500 } }

    /**
     * Stops the countdown before detaching so no more ticks update this view, and takes the
     * price's pre-draw listener out of the window's observer, which is still this view's here.
     */
    override fun onDetachedFromWindow() {
        destroy()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    /**
     * Reads myProduct from the last bindProduct call. If no product is bound, every displayMode
     * test fails, so the badge and tip are hidden and only the background and checkbox change.
     */
    fun setSelect(select: Boolean) {
        findViewById<ConstraintLayout>(R.id.layout_father).setBackgroundResource(if (select) R.drawable.radius_vip_item_select else R.drawable.radius_vip_item_unselect)
        findViewById<CommonB11_1>(R.id.cb11_1).isSelected = select
        if (select && myProduct?.displayMode == 2) {
            discountBag().show()
            discountBag().setPercent("${myProduct?.savePercent}%")
        } else {
            discountBag().hide()
        }
        // The tip appears only for a selected promotional product in displayMode 1 or 2, with its
        // text rebuilt from month_type and before_price.
        if (select && (myProduct?.displayMode == 1 || myProduct?.displayMode == 2)) {
            if (myProduct?.promotion == 1) {
                tipText().text = mContext?.resources?.getString(R.string.tip_introductory_offers, "${myProduct?.month_type}", myProduct?.before_price)
                tipText().show()
                tipText().startAnimation(showAnim)
                showAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            } else {
                tipText().hide()
            }
        } else {
            tipText().hide()
        }
    }

    /**
     * Calling this again after the timer is cleared only logs.
     */
    fun destroy() {
        LogUtils.logDebug("VipItemView destroy")
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * textSize is applied in dip units. Views are shown or hidden in each branch, but a
     * displayMode other than 0, 1 or 2 leaves them as the layout or a previous bind left them. The
     * main price and the selection look are still set.
     */
    fun bindProduct(product: Product, textSize: Float, plainPrice: Boolean) {
        this.myProduct = product
        vipPriceText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        if (product.displayMode == 1) {
            if (product.promotion == 1) {
                // product.leftTime is in seconds. For example, 90 becomes 90000 ms here and also
                // starts the timer at 90000.
                leftTime = product.leftTime * 1000
                savePriceText().show()
                tipText().text = mContext?.resources?.getString(R.string.tip_introductory_offers, "${product.month_type}", product.before_price)
                if (product.select) {
                    tipText().show()
                } else {
                    tipText().hide()
                }
                saveLayout().show()
                savePriceText().text = formatPrice(product.currency + product.before_price, product)
                // The old price is struck through to set it against the current price shown in
                // vipPriceText.
                savePriceText().paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // This shows the full duration before the first tick replaces it.
                savePercentText().text = "${TimeUtils.formatDuration(product.leftTime * 1000)}"
                saveText().hide()
                timeIcon().show()
                // With zero seconds left, no timer is created, so the static text stays and
                // ScanEvent is not posted.
                if (product.leftTime != 0L) {
                    // Ticks every 1000 ms. onFinish posts ScanEvent(0) once the promotion runs
                    // out.
                    countDownTimer = object : CountDownTimer(product.leftTime * 1000, 1000) {
                        override fun onFinish() {
                            EventBusUtils.post(ScanEvent(0))
                            leftTime = 0
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            savePercentText().text = "${TimeUtils.formatDuration(millisUntilFinished)}"
                            leftTime = millisUntilFinished
                        }
                    }
                    countDownTimer?.start()
                }
            } else if (!product.product_id.contains(month) && !product.product_id.contains(forever)) {
                savePriceText().show()
                saveLayout().hide()
                savePriceText().text = mContext?.resources?.getString(R.string.tip_monthly_price, product.currency + product.savePrice)
            } else {
                savePriceText().hide()
                saveLayout().hide()
            }
        } else if (product.displayMode == 0) {
            if (!product.product_id.contains(month) && !product.product_id.contains(forever)) {
                savePriceText().show()
                saveLayout().show()
                saveText().show()
                timeIcon().hide()
                savePriceText().text = mContext?.resources?.getString(R.string.tip_monthly_price, product.currency + product.savePrice)
                savePercentText().text = "${product.savePercent}%"
            } else {
                savePriceText().hide()
                saveLayout().hide()
            }
        } else if (product.displayMode == 2) {
            // A discount product reuses the countdown layout, but no timer is started here, so
            // leftTime is fixed at the bound value.
            if (product.product_id.contains(discount)) {
                leftTime = product.leftTime * 1000
                savePriceText().show()
                saveLayout().show()
                savePriceText().text = formatPrice(product.currency + product.before_price, product)
                savePriceText().paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                savePercentText().text = "${TimeUtils.formatDuration(product.leftTime * 1000)}"
                saveText().hide()
                timeIcon().show()
                saveLayout().hide()
                if (product.select) {
                    discountBag().show()
                    discountBag().setPercent("${product.savePercent}%")
                    tipText().show()
                } else {
                    discountBag().hide()
                    tipText().hide()
                }
            } else if (!product.product_id.contains(month) && !product.product_id.contains(forever)) {
                savePriceText().show()
                saveLayout().hide()
                savePriceText().text = mContext?.resources?.getString(R.string.tip_monthly_price, product.currency + product.savePrice)
            } else {
                savePriceText().hide()
                saveLayout().hide()
            }
        }
        // With plainPrice set, the currency prefix is left off after_price.
        if (plainPrice) {
            vipPriceText().text = formatPrice(product.after_price, product)
        } else {
            vipPriceText().text = formatPrice(product.currency + product.after_price, product)
        }
        findViewById<ConstraintLayout>(R.id.layout_father).setBackgroundResource(if (product.select) R.drawable.radius_vip_item_select else R.drawable.radius_vip_item_unselect)
        findViewById<CommonB11_1>(R.id.cb11_1).isSelected = product.select
        // A new listener is registered on each bind. It removes itself after the first pre-draw,
        // once the wrapped line count is known.
        vipPriceText().viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    // Reports a price that wraps onto more than one line, then removes itself.
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            LogUtils.logDebug("tvSize tv_vip_price.lineCount ${vipPriceText().lineCount}")
            // A price that wraps onto more than one line is reported as a LoginEvent.
            if (vipPriceText().lineCount > 1) EventBusUtils.post(LoginEvent())
            vipPriceText().getViewTreeObserver().removeOnPreDrawListener(this)
            // Returning false cancels this drawing pass.
            return false
        }
    }

    /**
     * The id is matched in the order year, then month, then onetime, so an id holding both "year"
     * and "month" gets the yearly text. For example, "vip_year" with "$9.99" gives text_yearly
     * filled with "$9.99". Ids that match none of them, or a missing context, give an empty
     * string.
     */
    fun formatPrice(priceFormat: String, product: Product): String {
        return when {
            product.product_id.contains(year) -> {
                mContext?.resources?.getString(R.string.text_yearly, priceFormat) ?: ""
            }
            product.product_id.contains(month) -> {
                mContext?.resources?.getString(R.string.text_monthly, priceFormat) ?: ""
            }
            product.product_id.contains(forever) -> {
                mContext?.resources?.getString(R.string.text_forever, priceFormat) ?: ""
            }
            else -> {
                ""
            }
        }
    }
}
