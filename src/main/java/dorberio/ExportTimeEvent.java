/*
 * Reports an export_time analytics event carrying scene count, time spent and result, filled
 * through chained setters that each return this. createReport reads those fields, which stay 0 if
 * never set, adds the build-time timestamp and wraps the single object in a JSON array. Reporting
 * is always enabled. retrySend pauses 100 ms and calls the inherited send again, up to three times
 * before reset zeroes the counter.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ExportTimeEvent extends BaseEvent {
    private int result ;
    private int sceneCount ;
    private int timeSpent ;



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
            object.addProperty("timestamp",System.currentTimeMillis());
            // Keys differ from field names: sceneCount goes out as scenes and timeSpent as time.
            object.addProperty("scenes",sceneCount);
            object.addProperty("time",timeSpent);
            object.addProperty("result",result);
            object.addProperty("event","export_time");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array ;
    }

    public ExportTimeEvent setResult(int result) {
        this.result = result;
        return this ;
    }

    public ExportTimeEvent setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
        return this ;
    }

    public ExportTimeEvent setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
        return this ;
    }



}
