/*
 * Static helpers that pass export start and end events to an ExportListener, doing nothing when
 * the listener is null.
 */
package vdeg;

import com.syvitia.video.engine.listener.ExportListener;

/**
 * 视频导出的监听
 */
public class ExportNotifier {
    private static final String TAG = "OooOo";

    public static void notifyExportEnd(int code, String message, ExportListener exportListener) {
        if (exportListener != null) {
            exportListener.onExportEnd(code, 0, message);
        }
    }

    //准备阶段
    public static void notifyExportStart(ExportListener exportListener) {
        if (exportListener != null) {
            exportListener.onExportStart();
        }
    }

    public static void notifyExportError(String message, ExportListener exportListener) {
        // An error is reported as an export end with code -4 and the given message.
        notifyExportEnd(-4, message, exportListener);
    }
}
