/*
 * Callback that receives the timing, key-frame status and flags of each frame.
 */
package vdeg;

public interface FrameDataListener {
	public void onFrame(long timeUs, long durationUs, boolean isKeyFrame, int flags);
}
