/*
 * Records a confirm_change analytics event: callers chain the setters to fill item, change time
 * and type, and createReport turns those fields plus the current time into a one-element JSON
 * array. shouldReport always allows reporting. retrySend resends through the inherited send at
 * most three times until reset clears the counter.
 */
package dorberio;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ConfirmChangeEvent extends BaseEvent {
    private String itemId ;
    private int changeTime ;
    private int type ;

    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }

    @Override
    public void retrySend(Context context, String json) {
        // Caps resends at three: with the counter at 0, 1 and 2 it resends, and at 3 it returns
        // without doing anything.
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
            // The timestamp is taken when the report is built, not when the setters ran. A null
            // itemId is written as JSON null by Gson's addProperty.
            object.addProperty("timestamp", System.currentTimeMillis());
            object.addProperty("type", type);
            object.addProperty("item_id", itemId);
            object.addProperty("change_time", changeTime);
            object.addProperty("event", "confirm_change");

            array.add(object);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return array;
    }


    public ConfirmChangeEvent setItemId(String itemId) {
        this.itemId = itemId;
        return this ;
    }

    public ConfirmChangeEvent setChangeTime(int changeTime) {
        this.changeTime = changeTime ;
        return this ;
    }

    public ConfirmChangeEvent setType(int type) {
        this.type = type;
        return this ;
    }

}
