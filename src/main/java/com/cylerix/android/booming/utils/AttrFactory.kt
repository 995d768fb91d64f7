/*
 * Builds logo and text layer drawers from template scene attributes, setting each one's scale,
 * position, animation, colors and, for text, its font and alignment for a given aspect. Each
 * builder has two overloads: one takes the canvas width and height directly, and the other reads
 * them from an EditDrawable's bounds, delegates to the first, then attaches that drawable. Values
 * that vary by aspect (size, center, align) are picked with getByAspects. The center is stored as
 * fractions and turned into pixels by scalePosition. A logo drawer is returned before its bitmap
 * loads and is invalidated on the main thread once loading finishes.
 */
package com.cylerix.android.booming.utils

import android.graphics.BitmapFactory
import android.graphics.Typeface
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.booming.R
import com.cylerix.android.booming.template.model.ResItem
import com.cylerix.android.booming.template.model.TypefaceData
import com.cylerix.android.booming.template.model.scene.attr.LogoAttr
import com.cylerix.android.booming.template.model.scene.attr.TextAttr
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.widget.drawer.Align
import com.cylerix.android.booming.widget.drawer.EditDrawable
import com.cylerix.android.booming.widget.drawer.LogoBitmapDrawer
import com.cylerix.android.booming.widget.drawer.TextLayerDrawer
import com.cylerix.android.booming.widget.drawer.def_anim.AnimRegistry
import com.blankj.utilcode.util.ImageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cylerix.android.booming.utils.FileUtils.isVideoFile

class AttrFactory {

    companion object {

        fun createLogoDrawer(
            logoAttr: LogoAttr,
            drawer: EditDrawable,
            aspectRatio: Int,
            colors: List<String>?
        ): LogoBitmapDrawer {
            val logoDrawer = createLogoDrawer(
                logoAttr, aspectRatio, drawer.bounds.width(), drawer.bounds.height(), colors
            )
            logoDrawer.drawable = drawer
            return logoDrawer
        }

        fun createLogoDrawer(
            attr: LogoAttr,
            aspect: Int,
            width: Int,
            height: Int,
            colorPalette: List<String>?
        ): LogoBitmapDrawer {
            val logoDrawer = LogoBitmapDrawer()
            logoDrawer.setLogoAttr(attr)
            // load the logo in the background, then redraw on the main thread
            CoroutineScopes.scope.launch {
                // setBitmap can receive null here, because getLogo yields null when the file
                // cannot be read as a bitmap.
                logoDrawer.setBitmap(getLogo(attr))
                MainScope().launch {
                    logoDrawer.invalidateDrawable()
                }
            }
            logoDrawer.scale = attr.size.getByAspects(aspect)

            //animation
            val animation = AnimRegistry.createElement(attr.animType) ?: AnimRegistry.createReverseElement(attr.animType)
            // If neither a forward nor a reverse element is registered for animType, the drawer is
            // left with no animator and no fill effect.
            if (animation != null) {
                logoDrawer.setAnimator(animation)
                logoDrawer.setFillEffect(animation.enterRange)
            }

            //pos
            val pos = attr.center.getByAspects(aspect)
            val p = scalePosition(pos[0], pos[1], width, height)

            logoDrawer.setColors(colorPalette)
            // Bounds are reset to the full canvas rectangle before moveBy, so the shift applied is
            // the scaled center measured from the origin.
            logoDrawer.bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            logoDrawer.moveBy(p.first, p.second)

            return logoDrawer
        }

        /**
         * Chooses the source by imgUrl: a null or empty value decodes the bundled template logo, a
         * video file yields one frame via getVideoFrame, and any other path loads as an image
         * before being compressed.
         */
        private suspend fun getLogo(attr: LogoAttr) = withContext(Dispatchers.Default) {
            if (attr.imgUrl.isNullOrEmpty()) {
                val app = BaseApp.getInstance().context
                BitmapFactory.decodeResource(
                    app.resources,
                    R.drawable.ic_template_logo
                )
            } else {
                withContext(Dispatchers.IO) {
                    val bitmap = if (isVideoFile(attr.imgUrl)) {
                        getVideoFrame(attr.imgUrl, 100)
                    } else {
                        ImageUtils.getBitmap(attr.imgUrl)
                    }
                    // A null bitmap skips compression and makes the whole result null.
                    bitmap?.run {
                        withContext(Dispatchers.IO) {
                            BitmapUtils.compress(this@run, 100, 100, true)
                        }
                    }
                }
            }
        }

        fun createTextDrawer(
            textAttr: TextAttr,
            drawer: EditDrawable,
            aspectRatio: Int,
            colors: List<String>?
        ): TextLayerDrawer {
            val textDrawer = createTextDrawer(
                textAttr, aspectRatio, drawer.bounds.width(), drawer.bounds.height(), colors
            )
            textDrawer.drawable = drawer
            return textDrawer
        }

        fun createTextDrawer(
            attr: TextAttr,
            aspect: Int,
            canvasW: Int,
            canvasH: Int,
            colors: List<String>?
        ): TextLayerDrawer {
            val drawer = TextLayerDrawer()
            drawer.attr = attr
            // Custom text attributes turn on the drawer's auto layout, and non-custom ones turn it
            // off.
            drawer.setAutoLayout(attr.isCustom)
            drawer.text = attr.text

            drawer.scale = attr.fontSize.getByAspects(aspect)

            //pos
            val pos = attr.center.getByAspects(aspect)
            val p = scalePosition(pos[0], pos[1], canvasW, canvasH)
            drawer.bounds.set(0f, 0f, canvasW.toFloat(), canvasH.toFloat())

            //animation
            val animation = AnimRegistry.createElement(attr.animType) ?: AnimRegistry.createReverseElement(attr.animType)
            // Unlike the logo drawer, text gets the enter range as its stroke effect and the exit
            // range as its fill effect, and the animation's main animator becomes its listener.
            if (animation != null) {
                drawer.textAnimation = animation
                drawer.listener = animation.mainAnimator
                drawer.strokeEffect = animation.enterRange
                drawer.fillEffect = animation.exitRange
            }
            drawer.opacity = attr.shadow
            drawer.colorIndex = attr.colorPaletteIndex
            drawer.colorIndex = attr.colorPaletteIndex
            drawer.setColors(colors)
            // A null fontUrl leaves typefaceData unchanged. A file that cannot be resolved or
            // parsed throws, which is printed and swallowed, so the drawer keeps whatever typeface
            // it already had.
            attr.fontUrl?.run {
                try {
                    val fontFile = File(this)
                    val item = ResItem(fontFile.canonicalPath, fontFile.name)
                    val typeface = Typeface.createFromFile(fontFile.canonicalPath)
                    drawer.typefaceData = TypefaceData(typeface, item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The alignment, like the size and center, is chosen per aspect before being mapped to
            // an Align value.
            drawer.alignment = Align.fromValue(attr.align.getByAspects(aspect))
            drawer.moveBy(p.first, p.second)


            return drawer
        }

        /**
         * Maps fractional coordinates onto the canvas. For example, x = 0.5, y = 0.25 on a 1080 ×
         * 1920 canvas gives (540, 480). Values outside 0 to 1 are not clamped.
         */
        private fun scalePosition(x: Float, y: Float, w: Int, h: Int): Pair<Float, Float> {

            val sx = w * x
            val sy = h * y
            return sx to sy
        }
    }

}
