/*
 * A player that also takes a list of media items during setup.
 */
package vdeg;

import android.content.Context;

import java.io.IOException;
import java.util.List;

public interface Player2 extends PlayerSurface {
	void setupPlayer(Context context, List<MediaInfo> mediaInfos) throws IOException;
}
