/*
 * Reports an industry analytics event identified only by industry_id, which is set through the
 * chained setIndustryId. createReport builds one JSON object with the current time and that id and
 * returns it inside a one-element array. If building fails, the stack trace is printed and the
 * array comes back empty.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class IndustryEvent extends BaseEvent {
    private String industryId ;

    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }

    @Override
    public void retrySend(Context context, String json) {
        // The guard plus increment allow at most three resends per reset, so a fourth call does
        // nothing.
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
            object.addProperty("industry_id", industryId);
            object.addProperty("event", "industry");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public IndustryEvent setIndustryId(String industryId) {
        this.industryId = industryId ;
        return this ;
    }

}
