package com.cylerix.android.base.utils

import android.widget.ImageView

fun ImageView.loadImage(url: Any?) = GlideImageUtils.loadImage(this, url)
