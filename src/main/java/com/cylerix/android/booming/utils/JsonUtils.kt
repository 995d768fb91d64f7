/*
 * Converts objects to and from JSON with Gson and reads a file's text;
 * ColorPaletteUtils.loadPalette passes that text to fromJson to build a ColorPalette.
 */
package com.cylerix.android.booming.utils

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class JsonUtils{
    companion object {
        fun toJson(`object`: Any?): String? {
            return Gson().toJson(`object`)
        }

        fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
            return Gson().fromJson(json?.trim(), classOfT)
        }

        fun readFileToString(context: Context, filePath: String?): String? {
            // A null path gives null. Any other path gives a string, even when the file cannot be
            // read.
            if (filePath == null) {
                return null
            }
            val fileData = StringBuilder()
            try {
                val br = BufferedReader(
                    InputStreamReader(
                        FileInputStream(File(filePath)),
                        "utf-8"
                    )
                )
                var line: String?
                while (br.readLine().also{line =it } != null) {
                    // Lines are appended with no separator, so every line break in the file is
                    // dropped from the result.
                    fileData.append(line)
                }
                br.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A failed open or read is only printed. The text gathered so far, possibly empty, is
            // still returned.
            return fileData.toString()
        }
    }

}
