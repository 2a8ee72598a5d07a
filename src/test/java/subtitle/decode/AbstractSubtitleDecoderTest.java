/*
 * Drives an anonymous AbstractSubtitleDecoder under Robolectric through a mixed queue of inputs,
 * then checks which output comes out, and when, as the playback position moves and output buffers
 * are released. The decoder records each decoded input's sequence number in decoded and always
 * returns the same one-cue subtitle. The assertions therefore check decode order, timing and
 * buffer recycling, not cue content.
 */
package subtitle.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.C;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractSubtitleDecoderTest {
    private final List<Cue> cues = List.of(new Cue.Builder().setText("hi").build());
    private final List<Long> decoded = new ArrayList<>();
    private final AbstractSubtitleDecoder decoder = new AbstractSubtitleDecoder() {
        @Override public String getName() { return "test"; }
        @Override public boolean isSubtitleReady() { return true; }
        // Queued inputs arrive as SequencedInputBuffer, so recording sequenceNumber here lets the
        // last assertions check the decode order.
        @Override public void decodeInputBuffer(SubtitleInputBuffer in) { decoded.add(((SequencedInputBuffer) in).sequenceNumber); }
        @Override public Subtitle decodeSubtitle() { return new StaticSubtitle(cues); }
    };

    private void queue(long timeUs, boolean endOfStream) {
        SubtitleInputBuffer in = decoder.dequeueInputBuffer();
        in.timeUs = timeUs;
        if (endOfStream) in.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
        decoder.queueInputBuffer(in);
    }

    @Test
    public void decodesDueInputsByTimeThenQueueOrderAndEndsWithEndOfStream() {
        decoder.setOutputStartTimeUs(100);
        queue(300, false); // sequence 0
        queue(150, true);  // 1: sorts after every other input
        queue(200, false); // 2
        queue(50, false);  // before the start time: dropped, no sequence number
        queue(200, false); // 3: same time, queued later
        // At 250, both inputs at time 200 are due, but the one at 300 is not.
        decoder.setPositionUs(250);

        SubtitleOutputBuffer first = decoder.dequeueOutputBuffer();
        assertEquals(200, first.timeUs);
        assertEquals(cues, first.getCues(250));
        assertTrue(first.getCues(199).isEmpty());
        // This holds the second input at 200, sequence 3, because sequence 2 was queued earlier at
        // the same time.
        SubtitleOutputBuffer second = decoder.dequeueOutputBuffer();
        assertNull(decoder.dequeueOutputBuffer()); // both output buffers are out
        first.release();
        assertNull(decoder.dequeueOutputBuffer()); // 300 is not due yet
        decoder.setPositionUs(300);
        assertEquals(300, decoder.dequeueOutputBuffer().timeUs);
        second.release();
        assertTrue(decoder.dequeueOutputBuffer().isEndOfStream());
        assertEquals(List.of(2L, 3L, 0L), decoded);
        // Ten free input buffers at the end shows that every dequeued input was returned,
        // including the one dropped at time 50.
        assertEquals(10, decoder.availableInputBuffers.size());
    }
}
