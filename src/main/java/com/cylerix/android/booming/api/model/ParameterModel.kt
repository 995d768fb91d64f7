package com.cylerix.android.booming.api.model

//- 登录参数
data class ParameterModel(
        var account_type: Int? = 0,
        var account_id: String? = "",
        var access_token: String? = ""
)
