/*
 * Holds a token response; every field has a default, so it can be built with no arguments.
 */
package com.cylerix.android.booming.model

class ResponseTokenModel(
    var bucket : String? = null,
    var domain : String? = null,
    var exist : Int = 0,
    var path : String? = null,
    var expire : Long = 0,
    var token : String? = null
) {

    /**
     * Only string fields are quoted, so a null string prints as 'null' while exist and expire
     * print bare.
     */
    override fun toString() : String {
        return "ResponseTokenModel{" +
                "bucket='" + bucket + '\''.toString() +
                ", domain='" + domain + '\''.toString() +
                ", exist=" + exist +
                ", path='" + path + '\''.toString() +
                ", expire=" + expire +
                ", token='" + token + '\''.toString() +
                '}'.toString()
    }
}
