package com.syvitia.video.engine.listener;

/**
 * 视频导出回调
 */

public interface ExportListener {

    /**
     * 导出开始的回调(Export start callback)
     */
    void onExportStart();

    /**
     * 导出中的进度回调(Export progress callback)
     */
    void onExporting(int currentFrame, int totalFrame);

    /**
     * 导出结束的回调(Export finished callback)
     */
    void onExportEnd(int exportResult, int ventureMgrResult, String filePath);
}
