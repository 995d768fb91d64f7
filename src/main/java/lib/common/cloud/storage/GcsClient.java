package lib.common.cloud.storage;

import android.content.Context;

/**
 * The cloud-storage client: it keeps the application context and the API host that the upload
 * token comes from, and the token callback. UploadListener is what an upload reports to.
 */
public final class GcsClient {

    /** Reports of one upload, by the id the upload service gave it. */
    public interface UploadListener {
        void uploadStart(String uploadId);

        void uploadSuccess(String uploadId, String attach);

        void onProgress(String uploadId, long uploadedBytes, long totalBytes);

        void uploadFailed(String uploadId, String error);
    }

    private static final GcsClient INSTANCE = new GcsClient();
    private static GCSTokenGet.Callback callback;

    private Context context;
    private String host;

    private GcsClient() {
    }

    public static GcsClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String host) {
        this.context = context.getApplicationContext();
        this.host = host;
    }

    public static void setCallback(GCSTokenGet.Callback tokenCallback) {
        callback = tokenCallback;
    }

    public static GCSTokenGet.Callback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }
}
