package vdeg;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/*************************************************************************
 * Sets up a player from a list of media.
 ************************************************************************/
public interface PlayerSetup extends PlayerLink {

  /**
   * Sets up the player by the list of {@link MediaInfo}.
   *
   * @param appContext The application context.
   * @param mediaInfoList The media to play.
   */
  void setupPlayer(Context appContext, List<MediaInfo> mediaInfoList)
      throws IOException;
}
