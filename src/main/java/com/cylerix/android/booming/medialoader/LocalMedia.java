/*
 * Holds one photo or video as a plain bean that the media selector fills and reads. Its fields
 * cover where the item is, its kind, its length, its bucket and its check state.
 * MediaLoader.queryMedia builds these from MediaStore rows and sets the duration, folder id and
 * checked flag. MyProject's template loader builds them for clips already in a template, with id
 * -34. No setter validates or checks another field, so callers keep path and realPath in step
 * themselves.
 */
package com.cylerix.android.booming.medialoader;

/**
 * One photo or video of the device (or a clip already in the template): where it is, its name,
 * type and length, and whether the selector has it checked.
 */
public class LocalMedia {
    /**
     * The MediaStore _ID for device media; template clips carry -34 instead.
     */
    private long id;
    private String path;
    private String realPath;
    private String fileName;
    private String mimeType;
    /**
     * Length read from the MediaStore "duration" column; TimeFormat.formatDuration turns it into
     * the "mm:ss" label.
     */
    private long duration;
    private boolean isChecked;
    /**
     * The MediaStore bucket_id of the item, matching LocalMediaFolder.bucketId of its folder.
     */
    private long folderId;
    private int selectIndex;

    public LocalMedia() {
    }

    public LocalMedia(String path, String fileName, String mimeType, long id) {
        this.path = path;
        // Both paths start equal; only setRealPath can make them differ.
        this.realPath = path;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.id = id;
    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getRealPath() { return realPath; }

    public void setRealPath(String realPath) { this.realPath = realPath; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getMimeType() { return mimeType; }

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public boolean isChecked() { return isChecked; }

    public void setChecked(boolean checked) { isChecked = checked; }

    public long getFolderId() { return folderId; }

    public void setFolderId(long folderId) { this.folderId = folderId; }

    public int getSelectIndex() { return selectIndex; }

    public void setSelectIndex(int selectIndex) { this.selectIndex = selectIndex; }

    @Override
    public String toString() {
        // Prints only the path, so two items with the same path look alike in logs.
        return "LocalMedia{" + path + "}";
    }
}
