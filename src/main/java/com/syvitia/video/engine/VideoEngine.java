/*
 * Keeps a video project's scene, layer and music lists, binds them to a preview object through
 * build, estimates duration and output size, and runs exports on a single background thread.
 * export first notifies the listener that it started, then checks the context, path, size against
 * the config's supported ranges and alignment, and a non-empty scene list, reporting the first
 * failure as an error. After that it creates a VideoExporter, stores it in the exporter field and
 * runs it on the executor. When the task ends, the executor and exporter fields are cleared, and
 * export accepts a new call only after that.
 */
package com.syvitia.video.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.util.Range;
import android.util.Size;

import com.syvitia.video.core.composer.model.VideoFormatMimeType;
import com.syvitia.video.engine.exception.InvalidStateException;
import com.syvitia.video.engine.listener.ExportListener;
import com.syvitia.video.engine.model.Layer;
import com.syvitia.video.engine.model.Music;
import com.syvitia.video.engine.model.Scene;
import com.syvitia.video.engine.model.VideoConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vdeg.ErrorReport;
import vdeg.ExportNotifier;
import vdeg.VideoExporter;
import vdeg.VideoThumbnails;

public class VideoEngine {

    private static final String TAG = VideoEngine.class.getSimpleName();

    /**
     * Only a non-null path with a non-negative time reaches VideoThumbnails; any other input
     * returns null without decoding a frame.
     */
    public static Bitmap getSnapShot(Context context, String filePath, long timeMs, boolean checkDimmSize) {
        if (filePath != null && timeMs >= 0) {
            return VideoThumbnails.getVideoFrame(context, filePath, timeMs, checkDimmSize);
        }
        return null;
    }

    public static boolean getSnapShot(String filePath, long timeMs, Bitmap out) {
        return false;
    }

    public static boolean getSnapShot(String filePath, long timeMs, Bitmap out, boolean checkDimmSize) {
        return false;
    }

    public static boolean getSnapShot(String inputFilePath, String outFilePath, long timeMs, int maxLength, int maxSize) {
        return false;
    }

    // 导出错误state码
    public final static int WHAT_INVALID_OPERATION = -2;
    public final static int WHAT_INVALID_PARAM = -4;
    /**
     * Sent as the end code when the exporter throws, together with the text from buildErrorReport.
     */
    public final static int WHAT_CODE_CORE_INTERNAL = -101;
    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;
    /**
     * Sent as the end code when the exporter reports it was cancelled; RESULT_SUCCESS is sent when
     * it finishes without throwing and was not cancelled.
     */
    public static final int WHAT_EXPORT_CANCEL = -8;

    private VideoEnginePreview preview;
    private List<Scene> scenes;
    private List<Layer> layers;
    private List<Music> music;
    /**
     * Volatile because export sets it on the caller's thread while the export task clears it on
     * the executor thread.
     */
    private volatile ExecutorService executor;
    /**
     * Non-null from the moment export schedules a task until that task ends; export returns early
     * while it is set, and cancelExport reaches the running exporter through it.
     */
    private volatile VideoExporter exporter;

    /**
     * Uses 7.5 bits per pixel, so 1280x720 gives 6,912,000, which export passes to the exporter
     * and getExportDimSize uses for its estimate.
     */
    private int calcBitrate(int w, int h) {
        return (int) (7.5 * w * h);
    }

    /**
     * Report lines are numbered: 1 lists each scene's index, media width and height, and whether
     * it has a transition; 2 and 3 give the layer and music counts when those lists are set; 4
     * gives the supported size range; 5 gives the exception details.
     */
    private String buildErrorReport(final Exception e, final String supportSizeRange) {
        final StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append("export error : \n");
        if (scenes != null) {
            errorBuilder.append("1. ");
            for (int i = 0; i < scenes.size(); i++) {
                Scene scene = scenes.get(i);
                errorBuilder.append("s").append(i).append(",").append(scene.getMediaObject().getWidth())
                        .append(",").append(scene.getMediaObject().getHeight())
                        .append(",T=").append(scene.getTransition() != null).append("\n");
            }
        }
        if (layers != null) {
            errorBuilder.append("2.").append(layers.size()).append("\n");
        }
        if (music != null) {
            errorBuilder.append("3.").append(music.size()).append("\n");
        }
        errorBuilder.append("4.").append(supportSizeRange).append("\n");
        errorBuilder.append("5.").append(ErrorReport.getErrorReport(e)).append("\n");
        return errorBuilder.toString();
    }

    /**
     * Sums the media durations of all scenes; a null or empty scene list yields 0.
     */
    public long getDuration() {
        long duration = 0;
        if (scenes != null) {
            for (Scene scene : scenes) {
                duration += scene.getMediaObject().getDuration();
            }
        }
        return duration;
    }

    /**
     * Treats the duration as milliseconds: seconds times bits per second, divided by 8 for bytes.
     * For 10,000 ms at 1280x720 this is 10 × 6,912,000 / 8 = 8,640,000; the float arithmetic can
     * round large values.
     */
    public long getExportDimSize(VideoConfig videoConfig) {
        int bitrate = calcBitrate(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());
        return (long) (getDuration() / 1000.0f * bitrate / 8.0f);
    }

    public boolean getSnapshot(Context context, long timeMs, Bitmap out) {
        return false;
    }

    public boolean getSnapshot(Context context, long timeMs, Bitmap out, boolean checkDimSize) {
        return false;
    }

    public boolean getSnapshot(Context context, long timeMs, Bitmap out, boolean checkDimSize, int timeOut) {
        return false;
    }

    public boolean getSnapshot(Context context, long timeMs, Bitmap out, boolean checkDimSize, boolean fastMode) {
        return false;
    }

    public boolean getSnapshot(Context context, long timeMs, Bitmap out, boolean checkDimSize, boolean fastMode, int baseSize) {
        return false;
    }

    /**
     * Clears and drops the scene and layer lists but keeps music. Because the setters keep the
     * caller's list object, clear() also empties the list the caller still holds.
     */
    public void reset() {
        if (scenes != null) {
            scenes.clear();
            scenes = null;
        }
        if (layers != null) {
            layers.clear();
            layers = null;
        }
    }

    /**
     * Stores the given reference, not a copy, and returns this so calls can be chained.
     */
    public VideoEngine setLayerList(List<Layer> layerList) {
        layers = layerList;
        return this;
    }

    public void setMusicList(List<Music> musicList) {
        this.music = musicList;
    }

    public VideoEngine setSceneList(List<Scene> sceneList) {
        scenes = sceneList;
        return this;
    }

    /**
     * Does nothing until build has set a preview.
     */
    public void updateMusicList() {
        if (preview != null) {
            preview.resetMusic();
        }
    }

    public void updateSceneList() {
        if (preview != null) {
            preview.resetScenes();
        }
    }

    public void updateSceneScale(Scene scene) {
        if (preview != null && scene != null) {
            preview.addScene(scene);
        }
    }

    public void updateSceneTranslate(Scene scene) {
        if (preview != null && scene != null) {
            preview.insertScene(scene);
        }
    }

    /**
     * Binds the preview and registers this engine with it; the update methods are no-ops before
     * this call.
     */
    public void build(VideoEnginePreview preview) throws InvalidStateException {
        this.preview = preview;
        this.preview.setEngine(this);
    }

    public void cancelExport() {
        if (exporter != null) {
            exporter.cancel();
        }
    }

    public void export(final Context context, final String filePath, final VideoConfig videoConfig, final ExportListener listener) {
        // A call made while an export is running returns without notifying the listener at all.
        if (exporter != null) {
            return;
        }
        // Start is sent before validation, so a rejected call produces a start notification
        // followed by an error.
        ExportNotifier.notifyExportStart(listener);
        if (context == null) {
            ExportNotifier.notifyExportError("context is null", listener);
            return;
        }

        if (filePath == null) {
            ExportNotifier.notifyExportError("filePath is null", listener);
            return;
        }

        // An existing path must be a file; for a new path its parent directories are created
        // first.
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                ExportNotifier.notifyExportError("filePath is Directory", listener);
                return;
            }
        } else {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
        }

        if (videoConfig == null) {
            ExportNotifier.notifyExportError("videoConfig null", listener);
            return;
        }

        final Pair<Range<Integer>, Range<Integer>> sizeRange = videoConfig.getSupportedSizeRange();
        if (sizeRange == null) {
            ExportNotifier.notifyExportError("videoConfig supportedSizeRange Null", listener);
            return;
        }

        // The pair holds the width range first and the height range second.
        int widthLower = sizeRange.first.getLower();
        int widthUpper = sizeRange.first.getUpper();
        int heightLower = sizeRange.second.getLower();
        int heightUpper = sizeRange.second.getUpper();

        int videoW = videoConfig.getVideoWidth();
        int videoH = videoConfig.getVideoHeight();
        if (videoW < widthLower || videoW > widthUpper) {
            ExportNotifier.notifyExportError("videoConfig SizeRange Not Supported width=" + videoW + ", widthLower=" + widthLower + ", widthUpper=" + widthUpper, listener);
            return;
        }
        // Width must also be a multiple of 4 and height even; for example 1080x1920 passes, while
        // 1082 fails the width check.
        if (videoW % 4 != 0) {
            ExportNotifier.notifyExportError("videoConfig width % 4 != 0", listener);
            return;
        }
        if (videoH < heightLower || videoH > heightUpper) {
            ExportNotifier.notifyExportError("videoConfig SizeRange Not Supported height=" + videoH + ", heightLower=" + heightLower + ", heightUpper=" + heightUpper, listener);
            return;
        }
        if (videoH % 2 != 0) {
            ExportNotifier.notifyExportError("videoConfig height % 2 != 0", listener);
            return;
        }

        if (scenes == null || scenes.size() == 0) {
            ExportNotifier.notifyExportError("sceneList is empty", listener);
            return;
        }

        // encoder type 2 selects HEVC, anything else AVC
        final VideoFormatMimeType mimeType = videoConfig.getEncoderType() == 2 ? VideoFormatMimeType.HEVC : VideoFormatMimeType.AVC;
        // The exporter field is set before the task is queued, so a second export call is rejected
        // straight away.
        final VideoExporter videoExporter = new VideoExporter();
        exporter = videoExporter;
        final ExecutorService service = ensureExecutor();
        service.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    videoExporter.setExportListener(listener);
                    // Runs on the executor thread. The scene, layer and music fields are read when
                    // the task runs, not when export was called.
                    videoExporter.export(context,
                            filePath,
                            calcBitrate(videoConfig.getVideoWidth(),
                                    videoConfig.getVideoHeight()),
                            new Size(videoConfig.getVideoWidth(), videoConfig.getVideoHeight()),
                            mimeType,
                            scenes,
                            layers,
                            music);
                } catch (Exception e) {
                    String err = buildErrorReport(e, sizeRange.toString());
                    ExportNotifier.notifyExportEnd(WHAT_CODE_CORE_INTERNAL, err, listener);
                    // Shuts down this export's executor and clears both fields, so the next export
                    // creates a fresh executor and is accepted.
                    service.shutdown();
                    executor = null;
                    exporter = null;
                    return;
                }
                // Whether the exporter was cancelled decides between the cancel code and the
                // success code.
                boolean cancelled = videoExporter.isCancelled();
                ExportNotifier.notifyExportEnd(cancelled ? WHAT_EXPORT_CANCEL : RESULT_SUCCESS, cancelled ? "export cancel" : "export complete", listener);
                service.shutdown();
                executor = null;
                exporter = null;
            }
        });
    }

    /**
     * Creates a single-thread executor on demand; export clears the field after each run, so a new
     * one is created per export.
     */
    private ExecutorService ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public List<Layer> getLayerList() {
        return layers;
    }

    public List<Music> getMusicList() {
        return music;
    }

    public List<Scene> getSceneList() {
        return scenes;
    }

}
