/*
 * Stores color palettes as lists of '#'-prefixed strings. parseConfig builds them from a text file
 * and saves them as JSON at JSON_PATH. The resort methods rotate palettes right by one step per
 * call, which changes which color comes first.
 */
package com.cylerix.android.booming.template

import com.cylerix.android.booming.Constant
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ColorPalette(val colors:MutableList<MutableList<String>>){
    /**
     * Deletes any old file first, then writes this object as Gson JSON.
     */
    fun createJson(){
        if(FileUtils.isFileExists(JSON_PATH)){
            FileUtils.delete(JSON_PATH)
        }
        val s=Gson().toJson(this)
        FileIOUtils.writeFileFromString(JSON_PATH, s)
    }

    /**
     * Moves the last color to the front, so [a,b,c] becomes [c,a,b]; the list must not be empty.
     */
    private fun resort(item:MutableList<String>){
        item.add(0, item.removeAt(item.size - 1))
    }

    fun reSortAllByIndex(index:Int){
        for(i in 0 until index){
            colors.forEach { resort(it) }
        }
    }

    /**
     * Also advances that palette's first index, wrapping at the first palette's size: with size 5,
     * index 4 becomes 0.
     */
    fun resort(itemIndex:Int, firstIndexList:MutableList<Int>){
        colors.getOrNull(itemIndex)?.let { resort(it) }
        firstIndexList.getOrNull(itemIndex)?.let {
            val firstIndex = (it + 1) % colors.first().size
            firstIndexList.removeAt(itemIndex)
            firstIndexList.add(itemIndex, firstIndex)
        }
    }

    /**
     * Rotates palette k indexList[k] times, rather than rotating every palette equally.
     */
    fun reSortAllByIndex(indexList:List<Int>){
        indexList.forEachIndexed { index, i ->
            for (j in 0 until i) {
                resort(colors[index])
            }
        }

    }

    companion object {
        val JSON_PATH = Constant.tempDir + File.separator + "color_palette.json"

        /**
         * Reads one palette per line, colors separated by '#', and writes the result to [JSON_PATH].
         */
        suspend fun parseConfig(path:String): ColorPalette? = withContext(Dispatchers.Default) {
            val serialized = FileIOUtils.readFile2List(path) ?: return@withContext null
            val colors = mutableListOf<MutableList<String>>()
            try {
                val iterator = serialized.iterator()
                while (iterator.hasNext()) {
                    // For "#FF0000#00FF00", the leading empty piece is dropped as blank and the
                    // rest get their '#' back.
                    val s = iterator.next().trim().split("#")
                    val list = mutableListOf<String>()
                    for(key in s){
                        if(key.isNotBlank()) {
                            list.add("#$key")
                        }
                    }
                    colors.add(list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ColorPalette(colors).apply { createJson() }
        }
    }
}
