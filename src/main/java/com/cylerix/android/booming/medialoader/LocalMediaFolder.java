/*
 * Holds one folder of media and the selector's paging state for it. MediaLoader.loadAllMedia fills
 * the bucket id, name, cover (the newest item's path) and count. It also sets isChecked on the
 * "All" folder it puts first. The data, currentDataPage and hasMore fields start empty, zero and
 * false. They are set by whoever pages the folder through MediaLoader.loadPageMedia.
 */
package com.cylerix.android.booming.medialoader;

import java.util.List;

/**
 * A folder (MediaStore bucket) of photos and videos, with the pages the selector has loaded from
 * it so far. bucketId -1 is the folder of all media.
 */
public class LocalMediaFolder {
    private long bucketId;
    private String name;
    private String coverPath;
    /**
     * Counted by loadAllMedia as one per MediaStore row in the bucket; for "All" it is the total
     * row count.
     */
    private int mediaCount;
    private boolean isChecked;
    /**
     * Null until a caller stores the loaded pages here.
     */
    private List<LocalMedia> data;
    /**
     * Page numbers for loadPageMediaData start at 1, so 0 here means nothing loaded yet.
     */
    private int currentDataPage;
    /**
     * Mirrors the hasMore flag of the last page callback.
     */
    private boolean isHasMore;

    public long getBucketId() { return bucketId; }

    public void setBucketId(long bucketId) { this.bucketId = bucketId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getCoverPath() { return coverPath; }

    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }

    public int getMediaCount() { return mediaCount; }

    public void setMediaCount(int mediaCount) { this.mediaCount = mediaCount; }

    public boolean isChecked() { return isChecked; }

    public void setChecked(boolean checked) { isChecked = checked; }

    public List<LocalMedia> getData() { return data; }

    public void setData(List<LocalMedia> data) { this.data = data; }

    public int getCurrentDataPage() { return currentDataPage; }

    public void setCurrentDataPage(int currentDataPage) { this.currentDataPage = currentDataPage; }

    public boolean isHasMore() { return isHasMore; }

    public void setHasMore(boolean hasMore) { isHasMore = hasMore; }
}
