/*
 * Presents one fixed list of cues as a subtitle with a single event at time zero: before zero
 * there are no cues, and from zero on the whole list is shown.
 */
package subtitle.decode;

import androidx.media3.extractor.text.Subtitle;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;

import java.util.Collections;
import java.util.List;

public final class StaticSubtitle implements Subtitle {
  public final List cues;
  public StaticSubtitle(List cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Negative times point to event 0; from zero on there is no later event, so C.INDEX_UNSET is
    // returned.
    return timeUs < 0 ? 0 : C.INDEX_UNSET;
  }

  @Override
  public List getCues(long timeUs) {
    return timeUs >= 0 ? cues : Collections.emptyList();
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
