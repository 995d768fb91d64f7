/*
 * Routes every draw to one active filter: the built-in video filter or a file-texture filter
 * registered under a string key. Lifecycle calls such as init, destroy and size changes are fanned
 * out to the video filter and to every registered filter, so all stay ready for switching.
 * selectFilter only changes which filter draw uses.
 */
package vdeg;

import android.content.Context;

import com.syvitia.video.engine.model.MediaType;

import java.util.HashMap;
import java.util.Map;

/**
 * 特效管理器，可动态添加删除特效
 *
 */
public class FilterManager implements Filter {

    private static final String TAG = "o000O000";
    private final Map<String, FileTextureFilter> filters = new HashMap<>();
    private String currentKey;
    private final ExternalTextureFilter videoFilter = new ExternalTextureFilter();
    /**
     * Draw goes to the video filter until another filter is selected, and again after
     * clearFilters.
     */
    private Filter activeFilter = videoFilter;

    @Override
    public int draw(int textureId, long timestampUs) {
        return activeFilter.draw(textureId, timestampUs);
    }

    @Override
    public void destroy() {
        videoFilter.destroy();
        if (filters.size() > 0) {
            for (Map.Entry<String, FileTextureFilter> entry : filters.entrySet()) {
                entry.getValue().destroy();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        videoFilter.onSizeChanged(w, h);
        if (filters.size() > 0) {
            for (Map.Entry<String, FileTextureFilter> entry : filters.entrySet()) {
                entry.getValue().onSizeChanged(w, h);
            }
        }
    }

    public void selectFilter(MediaType type, String key) {
        // A null key or the already-selected key is ignored.
        if (key == null || key.equals(currentKey)) {
            return;
        }

        // Recorded before the lookup, so if the key is not found, a repeated call with the same
        // key returns early.
        this.currentKey = key;
        FramebufferFilter filter = null;
        if (type == MediaType.MEDIA_VIDEO_TYPE) {
            filter = videoFilter;
        } else {
            filter = filters.get(key);
            if (filter == null) {
                return;
            }
        }

        this.activeFilter = filter;
    }

    public void addFilter(String key, FileTextureFilter filter) {
        // A duplicate key replaces the earlier entry in the map.
        filters.put(key, filter);
    }

    @Override
    public boolean init(Context context) {
        // True only if the video filter and every registered filter return true; a single false
        // from any of them makes the result false.
        boolean reset = videoFilter.init(context);
        if (filters.size() > 0) {
            for (Map.Entry<String, FileTextureFilter> entry : filters.entrySet()) {
                if (!entry.getValue().init(context)) {
                    reset = false;
                }
            }
        }
        return reset;
    }

    public void clearFilters() {
        for (Map.Entry<String, FileTextureFilter> entry : filters.entrySet()) {
            entry.getValue().destroy();
        }
        this.filters.clear();
        this.activeFilter = videoFilter;
        // Clearing the key lets the next selectFilter call with any key take effect.
        this.currentKey = null;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        videoFilter.onOutputSizeChanged(width, height);
        if (filters.size() > 0) {
            for (Map.Entry<String, FileTextureFilter> entry : filters.entrySet()) {
                entry.getValue().onOutputSizeChanged(width, height);
            }
        }
    }
}
