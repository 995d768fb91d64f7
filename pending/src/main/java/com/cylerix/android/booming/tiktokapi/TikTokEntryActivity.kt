package com.cylerix.android.booming.tiktokapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cylerix.android.booming.R
import com.blankj.utilcode.util.ToastUtils
import d.d.a.a.a.d_2
import d.d.a.a.a.i.a.a_2
import d.d.a.a.a.i.b.b_2

class TikTokEntryActivity : Activity(), a_2 {
    private lateinit var ttOpenApi: d.d.a.a.a.f.a_2

    /**
     * Only a response whose b() is 4 shows a toast, and it must then be a d.d.a.a.a.l.b_2 or the
     * cast throws. Other responses are ignored.
     */
    override fun a(response: b_2?) {
        if (response != null) {
            when (response.b()) {
                4 -> {
                    ToastUtils.a((response as d.d.a.a.a.l.b_2).b)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ttOpenApi = d_2.a(this)
        ttOpenApi.a(intent, this)
    }

    override fun a(response: d.d.a.a.a.i.b.a_2?) {

    }

    /**
     * Any intent reaching this callback shows the share-failure toast.
     */
    override fun a(intent: Intent?) {
        ToastUtils.b(R.string.text_share_fail)
    }
}
