package com.cylerix.android.booming.medialoader;

import java.util.List;

/**
 * The answer of a MediaLoader query, on the main thread: the folders or one page of media, the
 * page number and whether more pages follow.
 */
public interface LocalMediaFolderCallback<T> {
    void onFolderLoaded(List<T> data, int page, boolean hasMore);
}
