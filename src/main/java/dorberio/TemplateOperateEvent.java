/*
 * Reports a template_operate analytics event describing a template and the choices around it: ids
 * for tab, style, music, filter, layout, font and palette, a proportion string, media and scene
 * counts, subscription and share values and a tag type. Callers chain the setters, each returning
 * this, and createReport copies every field into one JSON object with the current time, returned
 * inside a single-element array. shouldReport always returns true. retrySend resends via the
 * inherited send at most three times, 100 ms apart, and reset zeroes the counter.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TemplateOperateEvent extends BaseEvent {
    /**
     * Starts at 2, so a report built without setType carries type 2 rather than 0.
     */
    private int type = 2 ;
    private String templateId ;
    private String tabId ;
    private String styleId ;
    private String musicId ;
    private String filterId ;
    private String layoutId ;
    private String fontId ;
    private String paletteId ;
    private String proportion ;
    /**
     * Count-like fields default to 0 and are sent as 0 when their setters are never called.
     */
    private int defaultMedias ;
    private int medias ;
    private int subscribeTimes ;
    private int share ;
    private int otherMedias ;
    private int subscribeContent ;
    private int scenes ;
    /**
     * String fields left unset are written as JSON null by Gson's addProperty.
     */
    private String tagType ;

    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }

    @Override
    public void retrySend(Context context, String json) {
        // The counter check comes before the increment, so exactly three resends happen between
        // resets: counts 0, 1 and 2 pass, and 3 stops.
        if (retryCount < 3) {
            retryCount++;
            try {
                // The 100 ms sleep blocks the calling thread before the resend.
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
            object.addProperty("event", "template_operate");
            object.addProperty("timestamp", System.currentTimeMillis());
            object.addProperty("type", type);
            object.addProperty("template_id", templateId);
            object.addProperty("tab_id", tabId);
            object.addProperty("style_id", styleId);
            object.addProperty("filter_id", filterId);
            object.addProperty("font_id", fontId);
            object.addProperty("layout_id", layoutId);
            object.addProperty("palette_id", paletteId);
            object.addProperty("music_id", musicId);
            object.addProperty("proportion", proportion);
            object.addProperty("scenes", scenes);
            // Field names map to snake_case keys, for example defaultMedias becomes default_medias
            // and otherMedias becomes other_medias.
            object.addProperty("medias", medias);
            object.addProperty("default_medias", defaultMedias);
            object.addProperty("other_medias", otherMedias);
            object.addProperty("subscribe_content", subscribeContent);
            // subscribeTimes is sent under the key subscribet.
            object.addProperty("subscribet", subscribeTimes);
            object.addProperty("share", share);
            object.addProperty("tag_type", tagType);
            // The object is added only after every property succeeds, so an exception leaves the
            // array empty.
            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public TemplateOperateEvent setFilterId(String filterId) {
        this.filterId = filterId ;
        return this ;
    }

    public TemplateOperateEvent setFontId(String fontId) {
        this.fontId = fontId ;
        return this ;
    }

    public TemplateOperateEvent setLayoutId(String layoutId) {
        this.layoutId = layoutId ;
        return this ;
    }

    public TemplateOperateEvent setMusicId(String musicId) {
        this.musicId = musicId ;
        return this ;
    }

    public TemplateOperateEvent setPaletteId(String paletteId) {
        this.paletteId = paletteId ;
        return this ;
    }

    public TemplateOperateEvent setStyleId(String styleId) {
        this.styleId = styleId ;
        return this ;
    }

    public TemplateOperateEvent setTabId(String tabId) {
        this.tabId = tabId ;
        return this ;
    }

    public TemplateOperateEvent setTemplateId(String templateId) {
        this.templateId = templateId ;
        return this ;
    }

    /**
     * Replaces the default of 2 set on the field.
     */
    public TemplateOperateEvent setType(int type) {
        this.type = type ;
        return this ;
    }


    public TemplateOperateEvent setDefaultMedias(int defaultMedias) {
        this.defaultMedias = defaultMedias;
        return this ;
    }

    public TemplateOperateEvent setMedias(int medias) {
        this.medias = medias ;
        return this ;
    }

    public TemplateOperateEvent setOtherMedias(int otherMedias) {
        this.otherMedias = otherMedias;
        return this ;
    }

    public TemplateOperateEvent setScenes(int scenes) {
        this.scenes = scenes ;
        return this ;
    }

    /**
     * Proportion is kept as a string, unlike the numeric counts.
     */
    public TemplateOperateEvent setProportion(String proportion) {
        this.proportion = proportion;
        return this ;
    }

    public TemplateOperateEvent setSubscribeContent(int subscribeContent) {
        this.subscribeContent = subscribeContent ;
        return this ;
    }

    public TemplateOperateEvent setSubscribeTimes(int subscribeTimes) {
        this.subscribeTimes = subscribeTimes ;
        return this ;
    }

    public TemplateOperateEvent setTagType(String tagType) {
        this.tagType = tagType ;
        return this ;
    }

    public TemplateOperateEvent setShare(int share) {
        this.share = share ;
        return this ;
    }





}
