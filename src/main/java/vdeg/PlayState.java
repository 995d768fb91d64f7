/*
 * Small mutable record updated through setState.
 */
package vdeg;

/**
 * Holds an index, an enabled flag and a timestamp.
 */
public class PlayState {
    public int index = 0;
    public boolean enabled = false;
    public long timestamp = 0;

    /**
     * These shorter overloads reset enabled to false and the timestamp to 0.
     */
    public void setState(int index) {
        setState(index, false, 0);
    }

    public void setState(int index, boolean state) {
        setState(index, state, 0);
    }

    public void setState(int index, boolean state, long timestamp) {
        this.index = index;
        this.enabled = state;
        this.timestamp = timestamp;
    }
}
