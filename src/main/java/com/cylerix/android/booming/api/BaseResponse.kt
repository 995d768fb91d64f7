/*
 * Holds a response's code, message, data and request id, plus an exception; onSuccess and
 * catchException choose a branch by whether that exception is set.
 */
package com.cylerix.android.booming.api

data class BaseResponse<T>(
    var code: Int = -1,
    var message: String = "",
    val data: T? = null,
    var request_id: String = "",
    var exception: Exception? = null // 异常时返回结果
)

fun <T> BaseResponse<T>.onSuccess(block: (data: BaseResponse<T>) -> Unit): BaseResponse<T> {
    /**
     * Only the exception is checked here, not code.
     */
    if (this.exception == null) {
        block(this)
    }
    return this
}

fun <T> BaseResponse<T>.catchException(block: (exception: Exception) -> Unit) {
    exception?.run {
        block(this)
    }
}
