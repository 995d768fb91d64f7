/*
 * Reports a video_review analytics event with the same template, style, music, filter, layout,
 * font, palette and proportion details as TemplateOperateEvent, plus media and scene counts, a
 * subscribe-content value and a review value. Setters chain by returning this. createReport reads
 * every field into one JSON object stamped with the build time and returns it in a single-element
 * array. Reporting is always allowed. retrySend resends via the inherited send up to three times,
 * pausing 100 ms, until reset zeroes the counter.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class VideoReviewEvent extends BaseEvent {
    private String templateId ;
    private String styleId ;
    private String musicId ;
    private String filterId ;
    private String layoutId ;
    private String fontId ;
    private String paletteId ;
    private String proportion ;
    /**
     * Counts of default, total and other medias, each sent under its own snake_case key.
     */
    private int defaultMedias ;
    private int medias ;
    private int otherMedias ;
    private int subscribeContent ;
    private int scenes ;
    /**
     * review is sent under the capitalized key Review, so readers of the report must match that
     * case.
     */
    private int review ;

    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }

    @Override
    public void retrySend(Context context, String json) {
        // Starting from reset, calls one to three resend, and the fourth and later calls return at
        // once.
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                send(context);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected boolean shouldReport(Context context) {
        return true;
    }

    @Override
    protected JsonArray createReport(Context context) {
        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        try {
            // String ids left unset come out as JSON null, and int counts as 0.
            object.addProperty("timestamp", System.currentTimeMillis());
            object.addProperty("template_id", templateId);
            object.addProperty("style_id", styleId);
            object.addProperty("filter_id", filterId);
            object.addProperty("font_id", fontId);
            object.addProperty("layout_id", layoutId);
            object.addProperty("palette_id", paletteId);
            object.addProperty("music_id", musicId);
            object.addProperty("proportion", proportion);
            object.addProperty("scenes", scenes);
            object.addProperty("medias", medias);
            object.addProperty("default_medias", defaultMedias);
            object.addProperty("other_medias", otherMedias);
            object.addProperty("subscribe_content", subscribeContent);
            object.addProperty("Review", review);
            object.addProperty("event", "video_review");

            // Added only if every addProperty above succeeds; otherwise the returned array is
            // empty.
            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public VideoReviewEvent setFilterId(String filterId) {
        this.filterId = filterId ;
        return this ;
    }

    public VideoReviewEvent setFontId(String fontId) {
        this.fontId = fontId ;
        return this ;
    }

    public VideoReviewEvent setLayoutId(String layoutId) {
        this.layoutId = layoutId ;
        return this ;
    }

    public VideoReviewEvent setMusicId(String musicId) {
        this.musicId = musicId ;
        return this ;
    }

    public VideoReviewEvent setPaletteId(String paletteId) {
        this.paletteId = paletteId ;
        return this ;
    }

    public VideoReviewEvent setStyleId(String styleId) {
        this.styleId = styleId ;
        return this ;
    }

    public VideoReviewEvent setTemplateId(String templateId) {
        this.templateId = templateId ;
        return this ;
    }

    public VideoReviewEvent setDefaultMedias(int defaultMedias) {
        this.defaultMedias = defaultMedias;
        return this ;
    }

    public VideoReviewEvent setMedias(int medias) {
        this.medias = medias ;
        return this ;
    }

    public VideoReviewEvent setOtherMedias(int otherMedias) {
        this.otherMedias = otherMedias;
        return this ;
    }

    /**
     * Stored as a plain int, and the class does not limit its range.
     */
    public VideoReviewEvent setReview(int review) {
        this.review = review;
        return this ;
    }

    public VideoReviewEvent setProportion(String proportion) {
        this.proportion = proportion;
        return this ;
    }

    public VideoReviewEvent setSubscribeContent(int subscribeContent) {
        this.subscribeContent = subscribeContent ;
        return this ;
    }

    public VideoReviewEvent setScenes(int scenes) {
        this.scenes = scenes ;
        return this ;
    }




}
