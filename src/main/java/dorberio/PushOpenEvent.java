/*
 * Reports a pushOpen analytics event for a push message. Instances come from the static withPushId
 * factory rather than from setters. createReport emits the push id with a fixed push_type of
 * normal, the current time and the event name as one object in a JSON array. retrySend resends up
 * to three times with a 100 ms pause, and reset zeroes the counter.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PushOpenEvent extends BaseEvent {
    private String pushId ;

    @Override
    protected boolean shouldReport(Context ctx) {
        return true;
    }

    @Override
    protected JsonArray createReport(Context context) {
        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        try {
            object.addProperty("timestamp", System.currentTimeMillis());
            object.addProperty("push_id", pushId);
            // push_type is constant, so every report from this class says normal whatever the push
            // was.
            object.addProperty("push_type", "normal");
            object.addProperty("event", "pushOpen");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }

    @Override
    protected void reset(Context ctx) {
        retryCount = 0 ;
    }

    @Override
    public void retrySend(Context ctx, String json) {
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                send(ctx);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static PushOpenEvent withPushId(String pushId) {
        PushOpenEvent event = new PushOpenEvent() ;
        // Writes the private field directly, since the class has no setter for it.
        event.pushId = pushId ;
        return event ;
    }
}
