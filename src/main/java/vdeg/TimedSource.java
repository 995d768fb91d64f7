/*
 * Synthetic track that carries no media and only advances a clock. Each getType call adds 25000 µs
 * to the elapsed time until it reaches the end time, which is given in milliseconds and where -1
 * means no end. getFormat reports the current elapsed time.
 */
package vdeg;

import java.util.concurrent.TimeUnit;

public class TimedSource implements MediaTrack {
    private static final String TAG = "o000oOoO";
    private final String name;
    private long elapsedTime;
    private final long startTime, endTime;
    private final PlayState output;
    private boolean finished;

    public TimedSource(String name, long startTime, long endTime) {
        this.name = name;
        this.startTime = TimeUnit.MILLISECONDS.toMicros(startTime);
        // -1 is kept as is rather than converted, so the "no end" check in getType still matches.
        this.endTime = endTime == -1 ? endTime : TimeUnit.MILLISECONDS.toMicros(endTime);
        output = new PlayState();
    }

    @Override
    public void release() {
    }

    @Override
    public long getTimeUs() {
        return elapsedTime;
    }

    @Override
    public boolean isEnded() {
        return finished;
    }

    @Override
    public PlayState getFormat() {
        output.setState(0, true, elapsedTime);
        return output;
    }

    @Override
    public int getType() {
        if (finished) {
            return 0;
        }

        // With an end of 100 ms (100000 µs), the fourth call reaches 100000, which is not below
        // the end, so the track finishes. Later calls no longer advance the clock.
        elapsedTime += 25000;
        if (!(elapsedTime < endTime || endTime == -1)) {
            finished = true;
        }
        return 0;
    }

    @Override
    public void advance() {
    }
}
