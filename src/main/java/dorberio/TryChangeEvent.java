/*
 * Reports a try_change analytics event with an item id and a type, both set through setters that
 * return this for chaining. createReport combines them with the current time and the event name
 * into one JSON object returned inside an array. An exception there is printed and leaves the
 * array empty. retrySend resends at most three times, 100 ms apart, and reset restarts the count.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TryChangeEvent extends BaseEvent {
    private String itemId ;
    private int type ;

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
            // type is 0 if setType is never called.
            object.addProperty("type", type);
            object.addProperty("item_id", itemId);
            object.addProperty("event", "try_change");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public TryChangeEvent setItemId(String itemId) {
        this.itemId = itemId ;
        return this ;
    }

    public TryChangeEvent setType(int type) {
        this.type = type ;
        return this ;
    }

}
