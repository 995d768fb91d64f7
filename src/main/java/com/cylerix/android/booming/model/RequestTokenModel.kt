/*
 * Holds the fields of a token request; toString prints each as key='value', with camelCase keys
 * for file_key and apply_token, and quotes numbers too.
 */
package com.cylerix.android.booming.model

class RequestTokenModel(
    var apply_token : Int,
    var file_key : String,
    var name : String,
    var size : Long
) {

    override fun toString() : String {
        return "RequestTokenModel{" +
                "name='" + name + '\''.toString() +
                ", fileKey='" + file_key + '\''.toString() +
                ", applyToken='" + apply_token + '\''.toString() +
                ", size='" + size + '\''.toString() +
                '}'.toString()
    }
}
