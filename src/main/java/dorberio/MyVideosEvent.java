/*
 * Reports a my_videos analytics event whose only payload is videoNum, kept as a string and set
 * through the chained setVideoNum. createReport packs the current time, that value and the event
 * name into one JSON object inside an array. retrySend resends via the inherited send after 100
 * ms, at most three times until reset.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MyVideosEvent extends BaseEvent {
    private String videoNum ;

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
            // videoNum is sent as a JSON string, and if never set it becomes JSON null.
            object.addProperty("video_num", videoNum);
            object.addProperty("event", "my_videos");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public MyVideosEvent setVideoNum(String videoNum) {
        this.videoNum = videoNum ;
        return this ;
    }

}
