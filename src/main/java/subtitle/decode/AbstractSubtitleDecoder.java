/*
 * Supplies the buffer handling for a Media3 subtitle decoder and leaves parsing to subclasses
 * through decodeInputBuffer, isSubtitleReady and decodeSubtitle. A caller takes an input with
 * dequeueInputBuffer, fills it and returns it with queueInputBuffer, which either drops it or
 * queues it by time and arrival. dequeueOutputBuffer then feeds queued inputs that are due by
 * setPositionUs to the subclass and returns an output once a subtitle is ready; outputs come back
 * to the pool through release.
 */
package subtitle.decode;

import androidx.media3.decoder.DecoderOutputBuffer;

import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoder;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

public abstract class AbstractSubtitleDecoder implements SubtitleDecoder {
    public final ArrayDeque<SequencedInputBuffer> availableInputBuffers;
    public final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
    public long outputStartTimeUs;
    /**
     * Polls the earliest timeUs first, ties in queue order, end-of-stream buffers last, as set by
     * compareTo.
     */
    public final PriorityQueue<SequencedInputBuffer> queuedInputBuffers;
    /**
     * The one input handed out and not yet queued, or null when none is out.
     */
    public SequencedInputBuffer currentInput;
    public long sequenceCounter;
    public long positionUs;

    /**
     * Fixes the pools at ten inputs and two outputs; each output's release calls
     * recycleOutputBuffer on this decoder.
     */
    public AbstractSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new SequencedInputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            availableOutputBuffers.add(new CallbackOutputBuffer(
                    outputBuffer -> recycleOutputBuffer((SubtitleOutputBuffer) outputBuffer)));
        }
        queuedInputBuffers = new PriorityQueue<>();
        // no output start time set
        outputStartTimeUs = C.TIME_UNSET;
    }

    @Override
    public final void setOutputStartTimeUs(long outputStartTimeUs) {
        this.outputStartTimeUs = outputStartTimeUs;
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    public void queueInput(Object subtitleInputBuffer) {
        queueInputBuffer((SubtitleInputBuffer) subtitleInputBuffer);
    }

    /**
     * Recycles queued and outstanding inputs and resets the counters, but keeps outputStartTimeUs
     * and does not reclaim outputs held by callers.
     */
    @Override
    public void flush() {
        sequenceCounter = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            recycleInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (currentInput != null) {
            recycleInputBuffer(currentInput);
            currentInput = null;
        }
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() {
        // Only one input may be out at a time; a second call before queueInputBuffer fails this
        // check.
        Assertions.checkState(currentInput == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        currentInput = availableInputBuffers.pollFirst();
        return currentInput;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // Checked first so that no input is consumed without an output to carry its result.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Takes only inputs due by positionUs: with positionUs 5000000, an input at 4000000 is
        // decoded and one at 6000000 waits.
        while (!queuedInputBuffers.isEmpty() && Util.castNonNull(queuedInputBuffers.peek()).timeUs <= positionUs) {
            SequencedInputBuffer nextInputBuffer = Util.castNonNull(queuedInputBuffers.poll());
            // End of stream sorts last, so it is met only after every earlier due input.
            if (nextInputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // end-of-stream flag
                outputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                recycleInputBuffer(nextInputBuffer);
                return outputBuffer;
            }
            decodeInputBuffer(nextInputBuffer);
            if (isSubtitleReady()) {
                Subtitle subtitle = decodeSubtitle();
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // Long.MAX_VALUE makes Media3 take the subtitle's event times as relative to this
                // input's timeUs.
                outputBuffer.setContent(nextInputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                recycleInputBuffer(nextInputBuffer);
                return outputBuffer;
            }
            // With no subtitle ready the input is still recycled and the next due one is tried;
            // null means nothing due remained.
            recycleInputBuffer(nextInputBuffer);
        }
        return null;
    }

    public final SubtitleOutputBuffer pollAvailableOutputBuffer() {
        return availableOutputBuffers.pollFirst();
    }

    public final long getPositionUs() {
        return positionUs;
    }

    @Override
    public void release() {
    }

    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) {
        Assertions.checkArgument(inputBuffer == currentInput);
        SequencedInputBuffer sequencedInputBuffer = (SequencedInputBuffer) inputBuffer;
        // Inputs before the output start time are dropped unread; with C.TIME_UNSET nothing is
        // dropped.
        if (outputStartTimeUs != C.TIME_UNSET && sequencedInputBuffer.timeUs < outputStartTimeUs) {
            recycleInputBuffer(sequencedInputBuffer);
        } else {
            // The rising counter keeps inputs with equal timeUs in queue order.
            SequencedInputBuffer.setSequenceNumber(sequencedInputBuffer, sequenceCounter++);
            queuedInputBuffers.add(sequencedInputBuffer);
        }
        currentInput = null;
    }

    public final void recycleInputBuffer(SequencedInputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    public void recycleOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    public abstract boolean isSubtitleReady();

    public abstract void decodeInputBuffer(SubtitleInputBuffer inputBuffer);

    public abstract Subtitle decodeSubtitle();

    public static final class SequencedInputBuffer extends SubtitleInputBuffer implements Comparable<SequencedInputBuffer> {
        public long sequenceNumber;

        public SequencedInputBuffer() {
        }

        public static long setSequenceNumber(SequencedInputBuffer buffer, long sequenceNumber) {
            return buffer.sequenceNumber = sequenceNumber;
        }

        @Override
        public int compareTo(SequencedInputBuffer other) {
            // End-of-stream buffers sort after all others, whatever their time.
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            // Only the sign of the difference is returned, e.g. times 2000 and 1000 give 1.
            long delta = this.timeUs - other.timeUs;
            if (delta == 0) {
                delta = this.sequenceNumber - other.sequenceNumber;
                if (delta == 0) {
                    return 0;
                }
            }
            return delta > 0 ? 1 : -1;
        }
    }

    public static final class CallbackOutputBuffer extends SubtitleOutputBuffer {
        public DecoderOutputBuffer.Owner callback;
        public CallbackOutputBuffer(DecoderOutputBuffer.Owner callback) {
            this.callback = callback;
        }

        @Override
        public final void release() {
            // Hands the buffer to the owner given at construction, which in this decoder is
            // recycleOutputBuffer.
            callback.releaseOutputBuffer(this);
        }
    }
}
