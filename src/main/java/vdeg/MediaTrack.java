/*
 * Contract for one media track that can be advanced, timed, typed and released, with getFormat
 * returning its PlayState.
 */
package vdeg;

import java.io.IOException;

public interface MediaTrack {
    void advance() throws IOException;

    void release();

    PlayState getFormat();

    int getType();

    //时间戳
    long getTimeUs();

    boolean isEnded();
}
