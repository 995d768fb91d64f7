/*
 * Shrinks, loads and rotates bitmaps so that they fit in memory. compress encodes an in-memory
 * bitmap to PNG bytes, reads only the bounds of those bytes, picks a sample size with
 * calculateInSampleSize and then decodes the bytes again. loadScaledBitmap follows the same
 * bounds-then-decode pattern from a file path, but scales by the long side. readExifRotation and
 * rotate fit together: the angle read from a file's EXIF orientation can be passed to rotate to
 * turn the decoded bitmap upright.
 */
package com.cylerix.android.booming.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayOutputStream

object BitmapUtils {
	/**
	 * A null bitmap or one with a zero width or height returns null before any work is done.
	 */
	fun compress(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int, recycle: Boolean): Bitmap? {
		if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) {
			return null
		}
		Log.i("yc压缩图片", "压缩前大小" + bitmap.byteCount)
		val options = BitmapFactory.Options()
		options.inJustDecodeBounds = true
		val baos = ByteArrayOutputStream()
		// 把位图输出到指定的输出流(baos)中
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
		val assetData = baos.toByteArray()
		// 只读取字节数组中图片的尺寸
		BitmapFactory.decodeByteArray(assetData, 0, assetData.size, options)
		// The bounds are read only from the decode at the line above, because inJustDecodeBounds
		// makes that decode fill outWidth and outHeight without allocating pixels.
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
		options.inJustDecodeBounds = false
		// Recycling has to happen after the PNG encoding, because the result is decoded from
		// assetData and not from the source bitmap.
		if (recycle && !bitmap.isRecycled) {
			bitmap.recycle()
		}
		val resultBitmap = BitmapFactory.decodeByteArray(assetData, 0, assetData.size, options)
		Log.i("yc压缩图片", "压缩后大小" + resultBitmap.byteCount)
		return resultBitmap
	}

	/**
	 * Example: a 4000x3000 file with limitSize 1080 gives scale 4000/1080 = 3. Square images match
	 * neither branch and decode at full size.
	 */
	fun loadScaledBitmap(imageUrl: String?, limitSize: Int, limitLongSize: Int, recycle: Boolean): Bitmap? {
		val opts = BitmapFactory.Options()
		opts.inJustDecodeBounds = true
		BitmapFactory.decodeFile(imageUrl, opts)
		opts.inJustDecodeBounds = false
		val width = opts.outWidth
		val height = opts.outHeight
		var scale = 1
		if (width > height && width > limitSize) {
			// 按长边缩小（横图）
			scale = width / limitSize
		} else if (width < height && height > limitLongSize) {
			// 按长边缩小（竖图）
			scale = opts.outHeight / limitLongSize
		}
		// Non-positive limits can make the division zero or negative, so the scale is held at a
		// minimum of 1.
		if (scale <= 0) {
			scale = 1
		}
		opts.inSampleSize = scale
		return BitmapFactory.decodeFile(imageUrl, opts)
	}

	/**
	 * Works in two stages. Example: 4000x3000 with a maximum of 1000x1000 gives heightRatio 3 and
	 * widthRatio 4, so 3 is chosen. Then 12,000,000/9 is about 1.33M, which is within 2,000,000,
	 * so the result stays 3.
	 */
	private fun calculateInSampleSize(
			options: BitmapFactory.Options,
			maxWidth: Int,
			maxHeight: Int
	): Int {
		// 源图片的宽度
		val width = options.outWidth
		val height = options.outHeight
		var inSampleSize = 1

		if (height > maxHeight || width > maxWidth) {
			// 计算出实际宽度和高度与目标宽度和高度的比率
			val heightRatio = Math.round(height.toFloat() / maxHeight)
			val widthRatio = Math.round(width.toFloat() / maxWidth)
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
		}
		// The sample size grows by one until the sampled pixel count is no more than twice the
		// target area.
		val byteCount = width.toFloat() * height
		val mByteCount = maxHeight * maxWidth * 2.toFloat()
		while (byteCount / (inSampleSize * inSampleSize) > mByteCount) {
			inSampleSize++
		}
		return inSampleSize
	}

	/**
	 * Returns 0 for an empty path, an unreadable file or any orientation other than the three pure
	 * rotations, including the flipped ones.
	 */
	fun readExifRotation(imagePath: String?): Int {
		var angle = 0
		if (TextUtils.isEmpty(imagePath)) {
			return angle
		}
		try {
			val oldExif = ExifInterface(imagePath!!)
			val orientation = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
			when (orientation) {
				ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90
				ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180
				ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270
			}
		} catch (ex: Exception) {
		}
		return angle
	}

	/**
	 * Builds a new filtered bitmap rotated about the origin and leaves the source unrecycled.
	 */
	fun rotate(degrees: Int, bitmap: Bitmap?): Bitmap? {
		if (bitmap == null) return null
		val matrix = Matrix()
		matrix.postRotate(degrees.toFloat())
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
	}
}
