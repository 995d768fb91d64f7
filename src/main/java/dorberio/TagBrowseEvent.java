/*
 * Reports a tag_browse analytics event with a tag id, a template count and a time value, each set
 * through a chained setter that returns this. createReport reads them into one JSON object
 * together with the build-time timestamp and returns it in a single-element array. Reporting is
 * never filtered. retrySend retries through the inherited send at most three times, 100 ms apart,
 * until reset.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TagBrowseEvent extends BaseEvent {
    private String tagId ;
    private int  templates ;
    private int time ;




    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }

    @Override
    public void retrySend(Context context, String json) {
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
            object.addProperty("timestamp", System.currentTimeMillis());
            object.addProperty("tag_id", tagId);
            // Integer fields left unset go out as 0, and the tag id as JSON null.
            object.addProperty("time", time);
            object.addProperty("templates", templates);
            object.addProperty("event", "tag_browse");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public TagBrowseEvent setTemplates(int templates) {
        this.templates = templates ;
        return this ;
    }

    public TagBrowseEvent setTime(int time) {
        this.time = time ;
        return this ;
    }

    public TagBrowseEvent setTagId(String tagId) {
        this.tagId = tagId ;
        return this ;
    }


}
