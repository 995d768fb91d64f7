/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation from these
 * annotations. Most calls are suspend functions that return BaseResponse<T> directly to coroutine
 * callers. reAuth and synAuth instead return a Call<BaseResponse<AuthModel>> that the caller runs
 * itself with execute or enqueue. The style, music and template list endpoints page by a
 * start_time and a size query. auth and synAuth post the same ParameterModel to /api/auth.
 * reportEvent and clearEventForDebug both post to /api/report_event and differ only in their body
 * types.
 */
package com.cylerix.android.booming.api

import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.model.EventReportClear
import com.cylerix.android.booming.api.model.FilterRsq
import com.cylerix.android.booming.api.model.FontRsq
import com.cylerix.android.booming.api.model.HomeTagList
import com.cylerix.android.booming.api.model.MusicAttrRspList
import com.cylerix.android.booming.api.model.MusicTagRspList
import com.cylerix.android.booming.api.model.ParameterModel
import com.cylerix.android.booming.api.model.PromotionRsp
import com.cylerix.android.booming.api.model.StylesListRsp
import com.cylerix.android.booming.api.model.SuggestReq
import com.cylerix.android.booming.api.model.TagListRsp
import com.cylerix.android.booming.api.model.TemplateIdsList
import com.cylerix.android.booming.api.model.TemplateModelList
import com.cylerix.android.booming.api.model.TicketReq
import com.cylerix.android.booming.model.Config
import com.cylerix.android.booming.model.FcmPushModel
import com.cylerix.android.booming.model.FeedbackModel
import com.cylerix.android.booming.model.ProductModel
import com.cylerix.android.booming.model.ProductRequest
import com.cylerix.android.booming.model.RequestTokenModel
import com.cylerix.android.booming.model.ResponseTokenModel
import com.cylerix.android.booming.model.UserPowerOutModel
import com.cylerix.android.booming.model.VersionResModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {

    /**
     * 获取所有情绪列表
     */
    @GET("/api/get_style_list")
    suspend fun getStyleList(
        @Query("start_time") start_time: Long,
        @Query("size") size: Int
    ): BaseResponse<StylesListRsp>

    /**
     * 获取所有音乐列表
     */
    @GET("/api/get_music_list")
    suspend fun getMusicList(
        @Query("start_time") start_time: Long,
        @Query("size") size: Int
    ): BaseResponse<MusicAttrRspList>

    /**
     * 获取tag列表
     */
    @GET("/api/get_tag_list")
    suspend fun getTags(): BaseResponse<TagListRsp>

    /**
     * 获取主页推荐的tag列表
     */
    @GET("/api/get_recommend_tag_list")
    suspend fun getHomeTagList(): BaseResponse<HomeTagList>

    /**
     * 获取首页模板数据
     */
    @GET("/api/init_recommend_template_list")
    suspend fun getFirstTemplates(
    ): BaseResponse<TemplateModelList>

    /**
     * 获取首页tag  templateId推荐列表
     */
    @GET("/api/get_recommend_template_list")
    suspend fun getTagAndTemplateIds(
    ): BaseResponse<TemplateIdsList>

    /**
     * 获取所有模版
     */
    @GET("/api/get_template_list")
    suspend fun getAllTemplates(
            @Query("start_time") start_time: Long,
            @Query("size") size: Int
    ): BaseResponse<TemplateModelList>

    /**
     * 启动app的配置
     */
    @GET("/api/get_config")
    suspend fun getConfig(): BaseResponse<Config>

    /**
     * 获取音乐标签库
     */
    @GET("/api/get_music_type_list")
    suspend fun getMusicTag(): BaseResponse<MusicTagRspList>

    /**
     * 首个库音乐
     */
    @GET("/api/init_music_list")
    suspend fun initMusicList(): BaseResponse<MusicAttrRspList>

    /**
     * 上传push token
     */
    @POST("/api/register_push_token")
    suspend fun registerPushToken(@Body tokenModel: FcmPushModel): BaseResponse<Any>

    /**
     * 获取谷哥云存储的token
     */
    @POST("/file/token")
    suspend fun getGCSToken(@Body tokenModel: RequestTokenModel): BaseResponse<ResponseTokenModel>

    /**
     * 上报推广信息
     */
    @POST("/api/report_event")
    suspend fun reportEvent(@Body eventReport: EventReport): BaseResponse<PromotionRsp>

    /**
     * 清楚上报信息
     */
    @POST("/api/report_event")
    suspend fun clearEventForDebug(@Body eventReport: EventReportClear): BaseResponse<PromotionRsp>

    /**
     * 获取推广信息
     */
    @GET("/api/get_promotion_info")
    suspend fun getPromotionInfo(): BaseResponse<PromotionRsp>


    /**
     * 获取pay  vip产品信息
     */
    @POST("/api/pay_get_products")
    suspend fun getVipProducts(@Body productRequest: ProductRequest): BaseResponse<ProductModel>

    /**
     * 获取vip
     * @param pid 每次生成的id
     * @return  UserPowerOutModel
     */
    @GET("/api/pay_verify")
    suspend fun payVerify(@Query("pid") pid: String, @Query("product_id") product_id: String, @Query("resume") resume: Int): BaseResponse<UserPowerOutModel>

    /**
     * 获取用户权限
     */
    @GET("/api/pay_get_user_power")
    suspend fun getUserPower(): BaseResponse<UserPowerOutModel>


    /**
     * 同步获取签名接口
     */
    @POST("/api/reauth")
    fun reAuth(): Call<BaseResponse<AuthModel>>


    /**
     * 同步登陆接口
     */
    @POST("/api/auth")
    fun synAuth(@Body parameterModel: ParameterModel): Call<BaseResponse<AuthModel>>

    /**
     * 后台认证
     * [parameterModel]
     */
    @POST("/api/auth")
    suspend fun auth(@Body parameterModel: ParameterModel): BaseResponse<AuthModel>

    /**
     * 发送问题
     */
    @POST("/api/feedback")
    suspend fun sendFeedback(@Body feedbackModel: FeedbackModel): BaseResponse<Any>


    /**
     * 更新ticket
     */
    @POST("/api/update_ticket")
    suspend fun checkTicket(@Body req: TicketReq): BaseResponse<UserPowerOutModel>

    /**
     * 建议添加行业
     */
    @POST("/api/suggest_add_profession")
    suspend fun suggestIndustry(@Body suggestReq: SuggestReq): BaseResponse<Any>

    /**
     * Takes no parameters and sends no body. As a suspend function it returns the decoded
     * BaseResponse<VersionResModel>. It throws instead when the network call fails or the HTTP
     * status is not successful.
     */
    @GET("/api/check_version")
    suspend fun checkVersion():BaseResponse<VersionResModel>

    /**
     * 获取滤镜列表
     */
    @GET("/api/get_filter_list")
    suspend fun getFilterList(): BaseResponse<FilterRsq>

    /**
     * 获取字体列表
     */
    @GET("/api/get_font_list")
    suspend fun getFontList(): BaseResponse<FontRsq>
}
