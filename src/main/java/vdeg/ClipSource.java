/*
 * Contract for a timed source that is advanced, read step by step, timed and released.
 */
package vdeg;

import java.io.IOException;

public interface ClipSource {

    void advance() throws IOException;

    void release();

    long getTimeUs();

    boolean isEnded();

    boolean readNext();
}
