/*
 * Decides whether to ask the user for an app rating and shows either a custom RatingDialog or the
 * Google Play in-app review flow. Each of the two channels keeps its own persisted MMKV state: a
 * done flag, a cancel count and the time of the last cancel. requestReview picks the channel, and
 * canRequestReview gates it through shouldShowReview and isCancelIntervalPassed. On the Google
 * path, ReviewInfo is requested first, then ReviewFlowListener launches the flow and records a
 * cancel.
 */
package com.cylerix.android.booming.utils

import android.app.Activity
import android.content.Context
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.dialog.RatingDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import analytics.sdk.event.core.Analytics

object ReviewUtil {

    /**
     * Created once from the first context passed to launchInAppReview, then reused by
     * ReviewFlowListener to launch the flow.
     */
    private var manager: ReviewManager? = null
    private var mCustomReviewDialog: RatingDialog? = null


    /**
     * Returns true only when a custom dialog was created and is still added to a fragment manager,
     * and it dismisses that dialog first; otherwise it returns false.
     */
    fun dismissReviewDialog(): Boolean {
        return mCustomReviewDialog?.let {
            if (it.isAdded) {
                it.dismiss()
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * Backoff by cancel count: 0 shows at once, 1 waits one day after the last cancel, 2 waits
     * three days, and 3 or more never shows again.
     */
    private fun shouldShowReview(isGooleInAppReview: Boolean): Boolean {
        val cancelCount: Int = if (isGooleInAppReview)
            MmkvUtils.getInstance().getInt("google_in_app_review_cancel_count", 0)
        else
            MmkvUtils.getInstance().getInt("self_system_review_cancel_count", 0)

        return when (cancelCount) {
            0 -> true
            1 -> isCancelIntervalPassed(isGooleInAppReview, 86400000L)
            2 -> isCancelIntervalPassed(isGooleInAppReview, 3 * 86400000L)
            else -> false
        }
    }

    /**
     * Increments the channel's cancel count and stamps the current time, which shouldShowReview
     * and isCancelIntervalPassed read back.
     */
    fun recordReviewCancel(isGoogleInAppReview: Boolean) {
        if (isGoogleInAppReview){
            val cancelCount = MmkvUtils.getInstance().getInt("google_in_app_review_cancel_count", 0) + 1
            MmkvUtils.getInstance().saveValue("google_in_app_review_cancel_count", cancelCount)
            MmkvUtils.getInstance().storeValue("google_in_app_review_cancel_time", System.currentTimeMillis())
        } else {
            val cancelCount = MmkvUtils.getInstance().getInt("self_system_review_cancel_count", 0) + 1
            MmkvUtils.getInstance().saveValue("self_system_review_cancel_count", cancelCount)
            MmkvUtils.getInstance().storeValue("self_system_review_cancel_time", System.currentTimeMillis())
        }
    }

    /**
     * 谷歌和自供评星的总入口，是否可以弹出评分弹框。
     */
    fun canRequestReview(isGoogleInAppReview: Boolean): Boolean {
        val isDone = if (isGoogleInAppReview) MmkvUtils.getInstance()
            .getBoolean("google_in_app_review_done", false) else MmkvUtils.getInstance()
            .getBoolean("self_system_review_done", false)

        return !isDone && shouldShowReview(isGoogleInAppReview)
    }

    /* 检查是否达到弹框间隔时间 */
    fun isCancelIntervalPassed(isGoogleInAppReview: Boolean, interval: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        // With no stored cancel time the default is now, so the difference is 0 and any positive
        // interval reports false. Example: a cancel at 10:00 with a one-day interval gives false
        // at 09:59 the next day and true at 10:00.
        val lastCancelTime: Long = if (isGoogleInAppReview) {
            MmkvUtils.getInstance()
                .getLong("google_in_app_review_cancel_time", currentTime)
        }else {
            MmkvUtils.getInstance()
                .getLong("self_system_review_cancel_time", currentTime)
        }
        return currentTime - lastCancelTime >= interval
    }

    /*标记完成*/
    fun markReviewDone(isGoogleInAppReview: Boolean) {
        if (isGoogleInAppReview) {
            MmkvUtils.getInstance().setValue("google_in_app_review_done", true)
        } else {
            MmkvUtils.getInstance().setValue("self_system_review_done", true)
        }
    }


    /**
     * 用于触发评分弹框
     * source :来源
     * 1_进入首页触发
     * 2_导出成功触发
     * 3_归档页触发
     */
    fun requestReview(context: Context, source:Int) {
        // Once this flag is true, every later call skips the custom dialog and its config check.
        val  requestGoogleFirst = MmkvUtils.getInstance().getBoolean("google_in_app_review_before_self_system_review", false)
        if(requestGoogleFirst){
            launchInAppReview(context,source)
        }else{
            if (ConfigUtils.instance.isScorePopup()){
                if (canRequestReview(false)){
                    mCustomReviewDialog = RatingDialog().setSource(source)
                    // The context must be a BaseActivity, or the cast fails before anything is
                    // shown.
                    mCustomReviewDialog?.show((context as BaseActivity).supportFragmentManager, "")
                    // Sources 1, 2 and 3 map to the Praise, Export and Archive labels; any other
                    // source shows the dialog without logging an event.
                    when (source) {
                        1 -> {
                            Analytics.logEvent("Score_Guide_Show","Praise")
                        }
                        2 -> {
                            Analytics.logEvent("Score_Guide_Show","Export")
                        }
                        3 -> {
                            Analytics.logEvent("Score_Guide_Show","Archive")
                        }
                        else -> {
                        }
                    }
                }
            }else {
                // Stored, so later calls go straight to launchInAppReview without checking the
                // config again.
                MmkvUtils.getInstance().setValue("google_in_app_review_before_self_system_review", true)
                launchInAppReview(context,source)
            }
        }

    }

    fun launchInAppReview(context: Context, source:Int){
        if (canRequestReview(true)){
            try {
                if (manager == null) {
                    manager = ReviewManagerFactory.create(context)
                }
                manager?.requestReviewFlow()
                    ?.addOnCompleteListener(ReviewFlowListener(context, source))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



	/**
	 * Receives the result of the ReviewInfo request. A failed task is ignored; on success the flow
	 * is launched with the context cast to Activity.
	 */
	class ReviewFlowListener(private val context: Context,private val source:Int) :
        OnCompleteListener<ReviewInfo> {
        override fun onComplete(task: Task<ReviewInfo>) {
            if (task.isSuccessful) {
                val flow = manager?.launchReviewFlow(context  as Activity, task.result)
                flow?.addOnCompleteListener {
                    // Each completed flow advances the Google cancel count, since the Play
                    // completion does not report whether a rating was given, so the one-day and
                    // three-day waits follow from it.
                    recordReviewCancel(true)
                    when (source) {
                        1 -> {
                            Analytics.logEvent("Score_Show","Praise")
                        }
                        2 -> {
                            Analytics.logEvent("Score_Show","Export")
                        }
                        3 -> {
                            Analytics.logEvent("Score_Show","Archive")
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
