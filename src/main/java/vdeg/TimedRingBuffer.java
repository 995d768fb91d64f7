package vdeg;

import java.util.Arrays;

/**
 * A ring buffer that can efficiently store values with an associated time and can look up a value
 * based on the time. Values that are too old are automatically discarded.
 */
public final class TimedRingBuffer<V> {

    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Parallel arrays. The live entries run from head for size slots, wrapping round, and their
     * timestamps strictly increase.
     */
    private long[] timestamps;
    private V[] values;
    private int head;
    private int size;

    /**
     * Creates an instance with the default capacity.
     */
    public TimedRingBuffer() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Creates an instance with a given initial capacity.
     *
     * @param capacity the initial capacity of the buffer.
     */
    public TimedRingBuffer(int capacity) {
        this.timestamps = new long[capacity];
        this.values = newArray(capacity);
    }

    /**
     * Clears the buffer.
     */
    public synchronized void clear() {
        head = 0;
        size = 0;
        // Drops value references. Old timestamps are never read, since size is 0.
        Arrays.fill(values, null);
    }

    /**
     * Adds a value with an associated time.
     *
     * @param ts The time step of the value added
     * @param value The value added
     */
    public synchronized void put(long ts, V value) {
        // A timestamp not after the newest one empties the buffer first, which keeps timestamps
        // increasing. With 10, 20, 30 stored, put(25) leaves only 25.
        evictStale(ts);
        grow();
        append(ts, value);
    }

    /**
     * Poll values by ts
     *
     * @param ts Given ts value
     * @return the value closest to the given ts, null if not found
     */
    public synchronized V get(long ts) {
        return find(ts, false);
    }

    /**
     * @return the next value in the buffer
     */
    public synchronized V poll() {
        return size == 0 ? null : removeHead();
    }

    /**
     * Poll values by ts and only search on the before points
     *
     * @param ts Given ts value
     * @return the latest value at or before the given ts, null if not found
     */
    public synchronized V getBefore(long ts) {
        return find(ts, true);
    }

    /**
     * Returns the size of the buffer
     */
    public synchronized int size() {
        return size;
    }

    /**
     * Get values by timestamps, discard those that has already been consumed
     *
     * @param ts Timestamp to query
     * @param removeBefore Whether to only consider values at or before the timestamp
     * @return Closest value to the timestamp if found
     */
    private V find(long ts, boolean removeBefore) {
        V value = null;
        long bestDelta = Long.MAX_VALUE;
        // Walks from the oldest entry and removes every entry it passes, including the one
        // returned. With 10, 20, 30 stored, get(24) returns 20 and leaves 30. get(27) returns 30,
        // being nearer, and getBefore(27) returns 20. Empty gives null.
        while (size > 0) {
            long delta = ts - timestamps[head];
            if (delta < 0 && (removeBefore || -delta >= bestDelta)) {
                // There's no key whose delta is less than the current closest.
                break;
            }
            value = removeHead();
            bestDelta = delta;
        }
        return value;
    }

    private void evictStale(long ts) {
        // Evict the entire buffer on backward ts
        if (size > 0 && ts <= timestamps[(head + size - 1) % values.length]) {
            clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static <V> V[] newArray(int capacity) {
        return (V[]) new Object[capacity];
    }

    private void grow() {
        int capacity = values.length;
        if (size < capacity) {
            return;
        }
        int newCapacity = capacity * 2;
        long[] newTimestamps = new long[newCapacity];
        V[] newValues = newArray(newCapacity);
        // Here size counts the slots from head to the array end, and the wrapped part follows
        // them, so head becomes 0. With capacity 4 and head 2, old slots 2, 3, 0, 1 become 0 to 3.
        int size = capacity - head;
        System.arraycopy(timestamps, head, newTimestamps, 0, size);
        System.arraycopy(values, head, newValues, 0, size);
        if (head > 0) {
            System.arraycopy(timestamps, 0, newTimestamps, size, head);
            System.arraycopy(values, 0, newValues, size, head);
        }
        timestamps = newTimestamps;
        values = newValues;
        head = 0;
    }

    private void append(long ts, V value) {
        int index = (head + size) % values.length;
        timestamps[index] = ts;
        values[index] = value;
        size++;
    }

    private V removeHead() {
        V value = values[head];
        values[head] = null;
        head = (head + 1) % values.length;
        size--;
        return value;
    }

}
