/*
 * Uploads a local file with an HTTP PUT through the upload service to a URL built from a
 * ResponseTokenModel's domain and path. It relays progress, start, success, failure and
 * cancellation to a GcsClient.UploadListener. uploadFile stops early when the server reports the
 * file already exists. Otherwise it sets an OkHttp-backed stack, starts the request with a Bearer
 * token and records its status delegate under the returned upload id. isTokenValid separately
 * checks a token and expiry time cached in MMKV storage.
 */
package com.cylerix.android.booming.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylerix.android.base.utils.MmkvUtils;
import com.cylerix.android.base.utils.TimeUtils;
import com.cylerix.android.booming.model.ResponseTokenModel;

import java.util.HashMap;

import lib.common.cloud.storage.GcsClient;

import analytics.sdk.event.core.AppLogger;
import common.kit.net.http.client.HttpClientProvider;
import net.gotev.uploadservice.BinaryUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadStatusDelegate;
import net.gotev.uploadservice.okhttp.OkHttpStack;
import okhttp3.OkHttpClient;

public class GcsUploader {
    /**
     * Keyed by upload id; filled after each start and emptied by onError and onCancelled.
     */
    private HashMap<String, UploadStatusDelegate> uploadDelegates;
    /**
     * One notification config shared by every request this instance starts.
     */
    private UploadNotificationConfig notificationConfig = new UploadNotificationConfig();

    public Context context;

    public GcsUploader(Context c) {
        context = c;
        uploadDelegates = new HashMap<>();
    }

    /**
     * 检查缓存的GCS token及其过期时间
     * */
    public Boolean isTokenValid() {
        // A missing token reads as the empty default and returns true without looking at expiry.
        String token = MmkvUtils.getInstance().getString("GCS_TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            return true;
        }

        // An expiry of 0, also the default when none is stored, returns true as well.
        long tokenExpireTime = MmkvUtils.getInstance().getLong("GCS_TOKEN_EXPIRE_TIME", 0L);
        if (tokenExpireTime == 0) {
            return true;
        }

        Log.i("RequestGcsUtil", "currentTime is:" + TimeUtils.currentTimeMillis());
        Log.i("RequestGcsUtil", "tokenExpireTime is:" + tokenExpireTime);

        Boolean result = true;
        // The result is the negation of isLaterThan(now, expiry), so it is true while that call
        // reports the current time is not later than the stored expiry.
        boolean later = TimeUtils.isLaterThan(TimeUtils.currentTimeMillis(), tokenExpireTime);
        result = !later;
        Log.i("RequestGcsUtil", "result is:" + result);
        return result;
    }

    public void uploadFile(final String filePath, final ResponseTokenModel data, String apiToken, final GcsClient.UploadListener callback) {
        // With no context, the method only logs and returns, and the callback is never called.
        if (context == null) {
            Log.i("RequestGcsUtil", "context is null");
            return;
        }

        /**
         * exist  Int    是否已存在  是否to_exist  0:未存在，1:已存在
         * */
        if (data.getExist() == 1) {
            // For an existing file, both branches of the contains check report success with an
            // empty id and do_not_upload_server in place of a URL; a missing path or domain
            // reports a server error.
            if (callback != null) {
                if (data.getPath() != null && data.getDomain() != null) {
                    String path = data.getPath();
                    String domain = data.getDomain();
                    if (path.contains(domain)) {
                        callback.uploadSuccess("", "do_not_upload_server");
                    } else {
                        callback.uploadSuccess("", "do_not_upload_server");
                    }
                } else {
                    callback.uploadFailed("", "server error");
                }
            }
            // This return also skips the upload when callback is null.
            return;
        }
        Log.i("RequestGcsUtil", "data.getBucket() is:" + data.getBucket());


        String bucket = data.getDomain() + "/" + data.getPath();
        Log.i("RequestGcsUtil", "uploadFileToGcs path is:" + bucket);
        OkHttpClient httpClient = HttpClientProvider.getClient();
        // HTTP_STACK is static, so this sets the stack for every UploadService request in the
        // process, and it must be set before startUpload below.
        UploadService.HTTP_STACK = new OkHttpStack(httpClient);


        try {
            final UploadStatusDelegate uploadStatusDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    Log.i("RequestGcsUtil", "uploadFileToGcs onProgress");
                    if (callback != null) {
                        // Forwards the byte counts so the listener can compute a fraction, e.g.
                        // 512 of 2048 bytes is a quarter.
                        callback.onProgress(uploadInfo.getUploadId(), uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
                    }
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                    if (exception != null) {
                        Log.i("RequestGcsUtil", "uploadFileToGcs onError" + exception.toString());
                        exception.printStackTrace();
                    } else {
                        Log.i("RequestGcsUtil", "exception == null");
                    }
                    if (serverResponse != null) {
                        Log.i("RequestGcsUtil", "serverResponse code is:" +  serverResponse.getHttpCode());
                    }
                    if (uploadInfo != null) {
                        Log.i("RequestGcsUtil", "uploadInfo code is:" + uploadInfo.toString());
                    }

                    if (callback != null) {
                        // The listener gets a fixed message; the exception and HTTP code reach
                        // only the log.
                        callback.uploadFailed(uploadInfo.getUploadId(), "Upload Failed:");
                    }
                    // Removes this upload's entry by the same id it was stored under.
                    uploadDelegates.remove(uploadInfo.getUploadId());
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    Log.i("RequestGcsUtil", "uploadFileToGcs onCompleted");
                    if (callback != null) {
                        // Success reports the same URL the file was PUT to.
                        callback.uploadSuccess(uploadInfo.getUploadId(), bucket);
                    }
                    // No entry is removed on completion, so this count still includes the finished
                    // upload.
                    AppLogger.log("RequestGcsUtil", "left:" + uploadDelegates.size());
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    Log.i("RequestGcsUtil", "uploadFileToGcs onCancelled");
                    if (callback != null) {
                        callback.uploadFailed(uploadInfo.getUploadId(), "Upload Cancelled");
                    }
                    uploadDelegates.remove(uploadInfo.getUploadId());
                }
            };

            // Sends the file's raw bytes as the PUT body with the API token in the Authorization
            // header; startUpload queues the job and returns its id, and later events arrive on
            // the delegate.
            String uploadId = new BinaryUploadRequest(this.context, bucket)
                    .setMethod("PUT")
                    .addHeader("Authorization", "Bearer " + apiToken)
                    .setFileToUpload(filePath)
                    .setNotificationConfig(notificationConfig)
                    .setDelegate(uploadStatusDelegate)
                    .startUpload();

            // Stored after startUpload returns so onError and onCancelled can remove it by id.
            uploadDelegates.put(uploadId, uploadStatusDelegate);

            if (callback != null) {
                // uploadStart carries the same id that later progress and result callbacks use.
                callback.uploadStart(uploadId);
            }
        } catch (Exception exc) {
            // Failures while building or starting the request are logged and reported to the
            // callback as a failure.
            Log.e("AndroidUploadService", exc.getMessage(), exc);
            // The id is empty because no upload id exists when building or starting fails.
            if (callback != null) {
                callback.uploadFailed("", "Upload Failed:");
            }
        }
    }
}
