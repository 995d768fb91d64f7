/*
 * Base for picture-in-picture stages. setMediaObjects places the objects end to end in time,
 * recording each one's start and end, and registers a file texture filter for each image object.
 * draw only selects the object active at the given time: it points the media tracker at that
 * object, sizes the frame sizer to it, and returns the input. If no range contains the time, it
 * returns -1, which MaskBlendFilter uses to skip drawing.
 */
package vdeg;

import android.graphics.SurfaceTexture;
import android.util.Pair;

import com.syvitia.video.engine.model.BlendMode;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.MediaType;

import java.util.ArrayList;
import java.util.List;

public class PipStage extends TextureStage {
    public final FilterManager mediaTracker;
    public final AspectRatioFilter frameSizer;
    private final List<Pair<Long, Long>> mediaRanges = new ArrayList<>();
    public ArrayList<MediaObject> mediaObjects;
    public final BlendFilter pipTexture;

    public PipStage(SurfaceTextureListener listener, SurfaceTexture.OnFrameAvailableListener frameListener, int srcFactor, int dstFactor) {
        super(listener, frameListener);
        mediaTracker = new FilterManager();
        frameSizer = new AspectRatioFilter();
        pipTexture = new BlendFilter(srcFactor, dstFactor);
    }

    @Override
    public int draw(int input, long timeUs) {
        // Needs setMediaObjects to have been called. The first range that contains timeUs wins,
        // and each range includes its start but not its end.
        for (int i = 0; i < mediaObjects.size(); ++i) {
            Pair<Long, Long> range = mediaRanges.get(i);
            if (range.first <= timeUs && timeUs < range.second) {
                MediaObject mediaObject = mediaObjects.get(i);
                mediaTracker.selectFilter(mediaObject.getMediaType(), mediaObject.getId());
                int inputWidth = mediaObject.getWidth();
                if (mediaObject.getBlendMode() == BlendMode.MASK) {
                    // Only MASK objects are sized at half their width. A 1280×720 object gives the
                    // frame sizer 640×720.
                    inputWidth = inputWidth / 2;
                }
                frameSizer.onSizeChanged(inputWidth, mediaObject.getHeight());
                return input;
            }
        }

        return -1;
    }

    public void setMediaObjects(ArrayList<MediaObject> objList) {
        mediaObjects = objList;
        mediaRanges.clear();
        mediaTracker.clearFilters();
        // For durations 2000 and 1000, the ranges are [0, 2000) and [2000, 3000), so time 2500
        // selects the second object and time 3000 selects none.
        long start = 0;
        for (MediaObject object : objList) {
            long endTime = start + object.getDuration();
            mediaRanges.add(new Pair<>(start, endTime));
            start += object.getDuration();
            // Only image objects get a filter here; other media types are registered with none.
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mediaTracker.addFilter(object.getId(), new FileTextureFilter(object.getMediaPath()));
            }
        }
    }
}
