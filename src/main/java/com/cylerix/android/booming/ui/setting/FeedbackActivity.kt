/*
 * Collects a feedback text, a contact email and up to three picked images, then sends them to the
 * server. A submit first checks the email and the network. With images, it copies them into an
 * upload folder, zips that folder, asks the server for upload credentials for the zip, uploads it
 * through GcsUploader, and then posts a FeedbackModel that carries the returned attachment
 * reference. Without images, it posts the model at once. chosenFiles and imageItems are kept
 * aligned by addImage and the adapter's delete handler, and selectedIndex decides which slot a
 * picker result fills.
 */
package com.cylerix.android.booming.ui.setting

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cylerix.android.base.AppContext
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.base.utils.EmailUtils
import com.cylerix.android.base.utils.PermissionsHelper
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.common.AppConfig
import com.cylerix.android.booming.model.FeedbackModel
import com.cylerix.android.booming.model.RequestTokenModel
import com.cylerix.android.booming.model.ResponseTokenModel
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.GcsUploader
import com.cylerix.android.booming.utils.PictureImageEngine
import com.cylerix.android.booming.widget.EdgeItemDecoration
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_feedback.*
import lib.common.cloud.storage.GCSTokenGet
import lib.common.cloud.storage.GcsClient
import com.cylerix.android.base.utils.ScreenUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cylerix.android.booming.R

/**
 * Feedback
 *
 */
class FeedbackActivity : BaseActivity() {
    /**
     * Pixel gap read from a dimen in initView; used both by the grid decoration and by the grid
     * height calculation.
     */
    private var itemSpacing = 0
    /**
     * Position of the last tapped grid tile; addImage replaces the image there, or appends when it
     * points at the add tile.
     */
    private var selectedIndex: Int = 0
    /**
     * Assigned in initView; refreshImageList and initListener dereference it, so they must run
     * after initView.
     */
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Set in initData; the email focus listener opens the account chooser only when this is true.
     */
    private var gmsAvailable: Boolean = false
    /**
     * Created in initView and cleared in onDestroy; submitFeedback and uploadFile dereference it
     * with !!, so they must run between those two calls.
     */
    private var uploader: GcsUploader? = null
    var requestTokenModel: RequestTokenModel? = null
    /**
     * Filled by getGCSToken only when the token request returns no exception; a null value after
     * the request is treated as failure.
     */
    var responseTokenModel: ResponseTokenModel? = null
    private var gcsClient: GcsClient? = null
    /**
     * Holds images.zip, which is built from the copies in uploadPath.
     */
    private var zipUploadPath: String = "${AppConfig.path}zipupload"
    private var uploadPath: String = "${AppConfig.path}upload"

    private val maxImageCount = 3
    /**
     * Adapter data: one ImageItem per chosen file, in chosenFiles order, plus a trailing TextItem
     * add tile while fewer than maxImageCount images are chosen.
     */
    private val imageItems = ArrayList<SettingItem>()
    private var chosenFiles = ArrayList<File>()
    /**
     * content and email are captured at submit time because the upload callback builds its
     * FeedbackModel from them later, after the upload finishes.
     */
    var content = ""
        private set
    var email = ""
        private set

    /**
     * Both read and write storage permissions must be held; if either is missing, the permission
     * request path is taken.
     */
    private fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    /**
     * The email must be non-empty and pass EmailUtils.isValidEmail, while the content may be
     * empty. showLoading runs only after all checks pass, so an early return leaves no spinner to
     * dismiss.
     */
    private fun submitFeedback() {
        content = etContent.text.toString().trim()
        email = etEmailInput.text.toString().trim()

        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.tip_email_error)
            return
        }
        if (!EmailUtils.isValidEmail(email)) {
            ToastUtils.showShort(R.string.tip_email_error)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_error))
            return
        }
        showLoading()

        if (chosenFiles.size > 0) {
            // The copy result is only logged; zipImages then zips whatever the upload folder
            // holds.
            val ret = copyImagesToUploadDir()
            Log.i(TAG, "copyImageFile result is $ret")
            if (!ret) {
                Log.i(TAG, "copyImageFile fail")
            }
            val zipResult = zipImages()
            Log.i(TAG, "zipResult is $zipResult")
            if (zipResult) {
                // A true isTokenValid result is sent as applyToken 1, which makes getGCSToken
                // store the token from the response; false sends 0, which reuses the stored
                // GCS_TOKEN.
                val requestTokenResult = uploader!!.isTokenValid()
                // Must match the folder and the file name that zipImages passes to
                // FileUtils.zipFolder.
                val zipFilePath = "$zipUploadPath${File.separator}images.zip"
                getGCSToken(if (requestTokenResult) 1 else 0, zipFilePath)
            } else {
                retryUpload()
                ToastUtils.showShort(R.string.toast_submit_failed)
            }
        } else {
            // With no images, the attachment field is an empty string.
            val model = FeedbackModel(content, 0, "", email, null)
            doFeedBack(model)
        }
    }

    /**
     * Posted from the email focus listener; runOnUiThread keeps the intent launch on the UI thread
     * whichever thread runs the post.
     */
    private val accountPickerRunnable = Runnable {
        runOnUiThread {
            chooseGoogleAccount()
        }
    }

    /**
     * Limits the chooser to Google accounts and always shows it. The result comes back as request
     * code 200 in onActivityResult. Below API 26, nothing happens.
     */
    private fun chooseGoogleAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivityForResult(
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    true,
                    null,
                    null,
                    null,
                    null
                ), 200
            )
        }
    }


    /**
     * 初始化
     */
    private fun initGcsClient() {
        gcsClient = GcsClient.getInstance()
        gcsClient!!.init(applicationContext, "https://api.service.example")
        // Registers a callback object that overrides nothing.
        GcsClient.setCallback(object : GCSTokenGet.Callback {
        })
    }

    /**
     * 刷新图片列表
     */
    private fun refreshImageList() {
        imageAdapter.notifyDataSetChanged()
        // The counter shows chosenFiles.size, so the add tile is not counted.
        tvPhotoNum.text = "${chosenFiles.size}"
    }

    /**
     * Each failure path calls this to hide the loading spinner before it shows its own toast.
     */
    private fun retryUpload() {
        dismissLoading()
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        LogUtils.logDebug("请求权限权限")
        // requestEachCombined emits one Permission for both requests. When granted, the picker
        // opens. When denied with "don't ask again", AppConfig's authorize dialog is shown. A
        // plain denial does nothing.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(Consumer<Permission> { permission ->
                when {
                    permission.granted -> openImagePicker()
                    !permission.shouldShowRequestPermissionRationale -> AppConfig.showAuthorizeDialog(
                        this,
                        getString(R.string.tip_storage_media)
                    )
                }
            })
    }

    /**
     * 开起图片选择
     */
    private fun openImagePicker() {
        // Images only, one per pick; the result returns under request code 2.
        val selectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
        selectionModel.imageEngine(PictureImageEngine.create())
        selectionModel.maxSelectNum(1)
        selectionModel.forResult(2)
    }

    override fun initConfig() {
        super.initConfig()
        useDefaultConfig = false
    }

    override fun initData() {
        // Seeds the grid with a single add tile, so the first tap lands on index 0 and appends.
        imageItems.add(TextItem())
        refreshImageList()
        gmsAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
    }

    override fun initListener() {
        // Any tile, image or add tile, opens the picker; tapping an existing image makes addImage
        // replace it.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            if (hasStoragePermission()) {
                openImagePicker()
            } else {
                requestStoragePermission()
            }
        }
        // Mirrors focus into the selected state of the field.
        etContent.setOnFocusChangeListener { v, hasFocus -> v.isSelected = hasFocus }
        etContent.clearFocus()
        etEmailInput.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
            if (hasFocus && gmsAvailable) {
                // Each time the email field gains focus, the chooser is reposted after a 10 ms
                // delay.
                AppContext.postDelayed(accountPickerRunnable, 10)
            }
        }
    }


    /**
     * 拷贝文件到upload目录
     * copyImageFile
     */
    fun copyImagesToUploadDir() : Boolean{
        // Returns false when nothing is chosen, when clearing the folder fails, or at the first
        // failed copy; copies made before a failure stay in the folder. Copies keep the source
        // file names.
        if (chosenFiles.size == 0) {
            Log.i(TAG, "images is null or size == 0")
            return false
        }

        val desFile = File(uploadPath)
        if (!desFile.exists()) {
            desFile.mkdirs()
        }
        // 先清空upload目录
        if (!FileUtils.deleteDir(uploadPath)) {
            Log.i(TAG, "deleteDir fail")
            return false
        }

        for (i in 0 until chosenFiles.size) {
            if (!FileUtils.copyFile(chosenFiles[i].absolutePath, "$uploadPath${File.separator}${chosenFiles[i].name}")) {
                return false
            }
        }
        return true
    }

    /**
     * 压缩图片
     */
    fun zipImages(): Boolean {
        // Requires the upload folder to exist. It clears zipupload, then zips the whole upload
        // folder into images.zip and returns zipFolder's result.
        val desFile = File(zipUploadPath)
        val srcFile = File(uploadPath)

        if (!srcFile.exists()) {
            Log.i(TAG, "desFile == null || srcFile == null || !srcFile.exists()")
            return false
        }

        if (!desFile.exists()) {
            desFile.mkdir()
        }
        if (!FileUtils.deleteDir(zipUploadPath)) {
            Log.i(TAG, "deleteDir fail")
            return false
        }
        val result = FileUtils.zipFolder(uploadPath, zipUploadPath, "images.zip")
        Log.i(TAG, "zipFolder result is:$result")
        return result
    }

    override fun onLeftClick() {
        finish()
    }

    /**
     * Both the title bar's right action and btn_submit route here.
     */
    override fun onRightClick() {
        trackEvent("Set_Feedback_Submit_Click")
        submitFeedback()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // For request codes 2 and 200, super.onActivityResult is not called.
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Acts only on exactly one result with a non-empty realPath; a null realPath
                    // is skipped.
                    if (selectList.size == 1) {
                        selectList[0].realPath?.run {
                            if (!TextUtils.isEmpty(this)) addImage(this)
                        }
                    }
                }
            }
            200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    // The chosen account name fills the email field only if it passes the same
                    // validity check that submit uses.
                    if (EmailUtils.isValidEmail(accountName)) {
                        etEmailInput.setText(accountName)
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        gcsClient = null
        uploader = null
    }


    override fun initView(savedInstanceState: Bundle?) {
        trackEvent("Set_Feedback_Show")
        itemSpacing = resources.getDimensionPixelOffset(R.dimen.common_4dp)
        setStatusBarColorRes(R.color.c1)
        contact_email.text = "${getString(R.string.text_email_colon)}support@mail.example"
        titleBar.setPageTitle(R.string.text_feedback)
        imageAdapter = ImageAdapter(this, imageItems)
        val gridLayoutManager = GridLayoutManager(this, 3)
        rvImage.layoutManager = gridLayoutManager
        rvImage.adapter = imageAdapter
        rvImage.addItemDecoration(EdgeItemDecoration(itemSpacing, 3))
        // Sizes the list to one row. For example, with a screen 1080 px wide, a 12 px spacing and
        // 36dp equal to 108 px, the height is (1080 - 48 - 108) / 3 = 308 px. Four spacings cover
        // the gaps around three cells.
        rvImage.layoutParams = LinearLayout.LayoutParams(
            rvImage.layoutParams.width,
            (ScreenUtils.getScreenWidth() - itemSpacing * 4 - ScreenUtils.dp2px(36f)) / 3
        )
        // Created here, so a submit tapped after initView finds a non-null uploader.
        uploader = GcsUploader(this)
        onViewsReady()
        initGcsClient()
        btn_submit.setOnClickListener { onRightClick() }
    }

    /**
     * 获取gcs token
     */
    fun getGCSToken(applyToken: Int, path: String) {
        if (TextUtils.isEmpty(path)) {
            Log.i(TAG, "getGCSToken path is null or ''")
            retryUpload()
            return
        }
        val file = File(path)
        if (!file.exists()) {
            Log.i(TAG,"getGCSToken file is not exists path = $path")
            retryUpload()
            return
        }
        try {
            CoroutineScopes.scope.launch {
                Log.i(TAG, "tokenModel toString : $requestTokenModel")
                try {
                    // md5OfFile returns an empty string rather than throwing when the path is
                    // empty or the file is missing.
                    val md5 = md5OfFile(path)
                    val fileName = file.name
                    val fileSize = file.length()
                    requestTokenModel = RequestTokenModel(applyToken, md5, fileName, fileSize)
                    val result = requestApi {
                        getGCSToken(requestTokenModel!!)
                    }
                    if (result.exception == null) {
                        responseTokenModel = result.data
                    }

                } catch (e: Exception) {
                    Log.i(TAG, " DataManager.getGCSToken(tokenModel!!) err : $e")
                }
                if (responseTokenModel == null) {
                    Log.i(TAG, " DataManager.getGCSToken(tokenModel!!) is null ")
                    runOnUiThread {
                        retryUpload()
                        ToastUtils.showShort(R.string.toast_submit_failed)
                    }
                } else {
                    MmkvUtils.getInstance().persistValue("common_dev_path", responseTokenModel!!.path)
                    var token = ""
                    // With applyToken 1, the new token and its expiry are persisted. With 0, the
                    // stored token is read, defaulting to an empty string.
                    if (applyToken == 1) {
                        token = responseTokenModel!!.token.toString()
                        MmkvUtils.getInstance().persistValue("GCS_TOKEN", token)
                        MmkvUtils.getInstance().storeValue("GCS_TOKEN_EXPIRE_TIME", responseTokenModel!!.expire)
                    }

                    if (applyToken == 0) {
                        token = MmkvUtils.getInstance().getString("GCS_TOKEN", "")
                    }

                    Log.i(TAG, "token length is ${token.length}")
                    uploadFile(path, responseTokenModel!!, token)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getGCSToken err: $e")
        }
    }

    /**
     * 开始上传
     */
    fun uploadFile(uploadFilePath: String, tokenModel: ResponseTokenModel, token: String) {
        // Start and progress events are only logged. Success chains into doFeedBack with the
        // returned attach value. Failure hides the spinner and shows a long toast.
        uploader!!.uploadFile(uploadFilePath, tokenModel, token, object : GcsClient.UploadListener {
            override fun uploadStart(uploadId: String) {
                Log.i(TAG, "uploadStart start is:$uploadId")
            }

            override fun uploadSuccess(uploadId: String, attach: String) {
                Log.i(TAG, "uploadSuccess  attach = $attach")
                val model = FeedbackModel(content, 0, attach, email, null)
                doFeedBack(model)
            }

            override fun onProgress(uploadId: String, uploadedBytes: Long, totalBytes: Long) {
                Log.i(TAG, "onProgress and uploadId is:$uploadId  uploadedBytes is:$uploadedBytes   totalBytes is:$totalBytes")
            }

            override fun uploadFailed(uploadId: String, error: String) {
                Log.i(TAG, "uploadFailed error is:$error")
                dismissLoading()
                LogUtils.logDebug(uploadId, error)
                ToastUtils.showLong(R.string.tip_failed_to_load_1)
            }
        })
    }

    private fun doFeedBack(model: FeedbackModel) {
        // The request runs on Dispatchers.IO. On success, a toast shows and the activity finishes.
        // A captured exception is turned into a failure toast by catchException. dismissLoading
        // runs back on the main dispatcher after withContext returns, on both outcomes.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                val result = requestApi { // feedback service
                    sendFeedback(model)
                }
                if (result.exception == null) {
                    ToastUtils.showShort(R.string.toast_submit_succeed)
                    this@FeedbackActivity.finish()
                }
                result.catchException {
                    ToastUtils.showShort(R.string.toast_submit_failed)
                }
            }
            dismissLoading()
        }
    }

    private fun onViewsReady() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * View type 0 is the add tile, type 1 an image. convert binds only type 1, since the add tile
     * has no data.
     */
    inner class ImageAdapter(context: Context, data: MutableList<SettingItem>) :
        BaseMultiItemQuickAdapter<SettingItem, BaseViewHolder>(data) {

        init {
            addItemType(0, R.layout.item_feedback_image_add)
            addItemType(1, R.layout.item_feedback_image)
        }

        override fun convert(holder: BaseViewHolder, item: SettingItem) {
            when (item.itemType) {
                1 -> {
                    item as ImageItem
                    GlideImageUtils.loadRoundedImage(holder.getView<ImageView>(R.id.ivImage), item.filePath, 10f)
                    //update del icon color
                    holder.getView<ImageView>(R.id.ivDel).drawable.setTint(resources.getColor(R.color.c1))
                    holder.getView<ImageView>(R.id.ivDel)
                        .setOnClickListener {
                            // Removes the item at the same position from both lists to keep them
                            // aligned. A count of 2 after removal means the grid was full and had
                            // no add tile, so one is appended. For example, deleting from [a, b,
                            // c] gives [a, b, add]. Deleting from [a, b, add] gives [b, add] with
                            // nothing appended.
                            data.removeAt(holder.adapterPosition)
                            chosenFiles.removeAt(holder.adapterPosition)
                            if (chosenFiles.size == 2) {
                                data.add(TextItem())
                            }
                            refreshImageList()
                        }
                }

            }
        }
    }

    /**
     * 添加图片
     */
    private fun addImage(path: String) {
        // Examples: from [add] with selectedIndex 0, the else branch gives [img], then an add tile
        // is appended: [img, add]. From [a, b, add], tapping 0 replaces a in both lists, and the
        // sizes 2 and 3 differ, so no tile is added.
        if (TextUtils.isEmpty(path)) return
        val file = File(path)
        if (chosenFiles.size > selectedIndex) {
            chosenFiles.removeAt(selectedIndex)
            chosenFiles.add(selectedIndex, file)
            imageItems.removeAt(selectedIndex)
            imageItems.add(selectedIndex, ImageItem(path))
        } else {
            chosenFiles.add(file)
            imageItems.removeAt(selectedIndex)
            imageItems.add(ImageItem(path))
        }
        // The add tile is appended only when the list lacks one and fewer than maxImageCount
        // images exist, so 3 images leave no add tile.
        if (chosenFiles.size < maxImageCount && imageItems.size == chosenFiles.size) {
            imageItems.add(TextItem())
        }
        refreshImageList()
    }

    /**
     * 获取文件MD5
     */
    @Throws(FileNotFoundException::class)
    fun md5OfFile(path: String): String {
        if (TextUtils.isEmpty(path)) {
            Log.i(TAG,"path is null or ''")
            return ""
        }
        val file = File(path)
        if (!file.exists()) {
            Log.i(TAG,"file is not exists")
            return ""
        }
        return GCSTokenGet.md5HashCode(FileInputStream(file))
    }

    companion object
}
