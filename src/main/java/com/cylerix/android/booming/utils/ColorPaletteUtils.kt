/*
 * Builds a template's color palette from JSON files: the base palette is parsed, color lists from
 * an optional style palette are appended, and the template's colorFirstIndexList is resized to the
 * palette's list count before reSortAllByIndex reorders the palette by it. That index list is
 * changed in place on the template, and getPaletteColors builds on initColorPalette to pick one
 * color list.
 */
package com.cylerix.android.booming.utils

import android.app.Application
import com.cylerix.android.booming.template.ColorPalette
import com.cylerix.android.booming.template.model.VdTemplate
import com.blankj.utilcode.util.Utils
import analytics.sdk.event.core.AppLogger

object ColorPaletteUtils {

    /**
     * Any failure, including a palette that parses to null and then fails a !! check, is logged
     * and returns null instead of throwing.
     */
    fun initColorPalette(template: VdTemplate): ColorPalette? {
        return try {
            val colorPaletteUrl = template.colorPaletteUrl
            val colorPalette = loadPalette(colorPaletteUrl)
            AppLogger.info("colorPaletteUrl temp id:${template.templateId}, style id:${template.styleId} . colorPaletteUrl :${template.colorPaletteUrl}")
            val styleColorPaletteUrl = template.styleColorPaletteUrl
            if (!styleColorPaletteUrl.isNullOrBlank()) {
                AppLogger.info("styleColorPaletteUrl temp id:${template.templateId}, style id:${template.styleId} . styleColorPaletteUrl :${template.styleColorPaletteUrl}")
                val styleColorPalette = loadPalette(styleColorPaletteUrl)!!
                mergeColors(colorPalette!!, styleColorPalette)
            }
            val paletteColors = colorPalette!!.colors
            val colorFirstIndexList = template.colorFirstIndexList
            // Makes the index list exactly as long as paletteColors: with 5 color lists and 3
            // indices, 2 copies of colorFirstIndex are appended; with 7 indices, only the first 5
            // are kept.
            if (colorFirstIndexList.size <= paletteColors.size) {
                val count = paletteColors.size - colorFirstIndexList.size
                for (index in 0 until count) {
                    colorFirstIndexList.add(template.colorFirstIndex)
                }
            } else {
                // subList is a view of the same list, so it is copied before clear empties the
                // backing list.
                val newList = colorFirstIndexList.subList(0, paletteColors.size).toList()//截取集合 0-colors.size 返回截取后集合
                colorFirstIndexList.clear()
                colorFirstIndexList.addAll(newList)
            }
            colorPalette.reSortAllByIndex(colorFirstIndexList)
            colorPalette
        } catch (e:Exception) {
            AppLogger.error(Throwable("initColorPalette error temp id:${template.templateId}, style id:${template.styleId} . error :${e}"))
            null
        }
    }


    fun getPaletteColors(template: VdTemplate): List<String> {
        val palette = initColorPalette(template)
        // Falls back to an empty list when the palette could not be built.
        return palette?.colors?.get(template.colorPaletteItem)?: emptyList()
    }


    private fun loadPalette(path: String): ColorPalette? {
        val context: Application = Utils.getApp()
        val jsonString = JsonUtils.readFileToString(context, path)?.trim()
        return JsonUtils.fromJson(jsonString, ColorPalette::class.java)
    }


    private fun mergeColors(colorPalette: ColorPalette, styleColorPalette: ColorPalette) {

        // Uppercased copies of both palettes' colors; the results are not used
        val colors2 = styleColorPalette.colors.map { colorList ->
            colorList.map { it.uppercase() }
        }

        val colors1 = colorPalette.colors.map { colorList ->
            colorList.map { it.uppercase() }
        }


        // Style lists equal to an existing whole list are skipped, and the rest are appended in
        // order to the base palette in place.
        val controlMergeColors = styleColorPalette.colors.filterNot {
            colorPalette.colors.contains(it)
        }
        colorPalette.colors.addAll(controlMergeColors)

    }


}
