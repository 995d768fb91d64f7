/*
 * A video player that draws to a surface and reports frame data.
 */
package vdeg;

import android.view.Surface;

public interface PlayerSurface extends VideoPlayer {
	void setSurface(Surface surface);
	void setPlayerFrameDataListener(FrameDataListener listener);
	FrameDataListener getPlayerFrameDataListener();
}
