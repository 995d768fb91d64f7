/*
 * Resamples interleaved 16-bit PCM by linear interpolation, advancing speed times rate input
 * frames per output frame. writeSamples appends to the input buffer and converts all it can,
 * readSamples drains the output buffer, and flush converts the frame held back at the end.
 * position is a fractional frame index into input and is rebased after each pass, so input always
 * starts at the first unconsumed frame.
 */
package vdeg;

/**
 * Changes the speed of interleaved 16-bit PCM by linear resampling: at speed (or rate) s, s input
 * frames become one output frame. Pitch follows the speed; setPitch is kept for the caller but a
 * pitch-preserving stretch is not done here.
 */
public class SonicProcessor {
    private final int channels;
    private float speed = 1f;
    private float rate = 1f;
    private float pitch = 1f;
    private short[] input = new short[0];
    private int inputFrames = 0;
    private double position = 0;
    private short[] output = new short[0];
    private int outputFrames = 0;

    public SonicProcessor(int sampleRate, int channels) {
        this.channels = channels;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }

    public void writeSamples(short[] samples, int frames) {
        if (input.length < (inputFrames + frames) * channels) {
            // Grows to twice the needed size so that repeated writes do not reallocate every time.
            short[] grown = new short[(inputFrames + frames) * channels * 2];
            System.arraycopy(input, 0, grown, 0, inputFrames * channels);
            input = grown;
        }
        System.arraycopy(samples, 0, input, inputFrames * channels, frames * channels);
        inputFrames += frames;
        process(false);
    }

    private void process(boolean flush) {
        double step = speed * rate;
        // Without flush the last frame is held back, because interpolating at position i needs
        // frame i+1, which the next write may supply.
        int limit = flush ? inputFrames : inputFrames - 1;
        // Example with step 2 and 5 input frames: outputs are taken at positions 0 and 2, position
        // reaches 4, frames 0 to 3 are dropped, and frame 4 stays with position 0.
        while (position < limit) {
            int i = (int) position;
            double frac = position - i;
            ensureOutput(outputFrames + 1);
            for (int c = 0; c < channels; c++) {
                int a = input[i * channels + c];
                // During flush the last frame has no successor, so it is repeated instead of
                // interpolated; position 1.5 between frames 1 and 2 would otherwise give their
                // midpoint.
                int b = i + 1 < inputFrames ? input[(i + 1) * channels + c] : a;
                output[outputFrames * channels + c] = (short) Math.round(a + (b - a) * frac);
            }
            outputFrames++;
            position += step;
        }
        int consumed = Math.min((int) position, inputFrames);
        System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
        inputFrames -= consumed;
        position -= consumed;
    }

    private void ensureOutput(int frames) {
        if (output.length < frames * channels) {
            short[] grown = new short[frames * channels * 2];
            System.arraycopy(output, 0, grown, 0, outputFrames * channels);
            output = grown;
        }
    }

    public int samplesAvailable() {
        return outputFrames;
    }

    public int readSamples(short[] samples, int frames) {
        int n = Math.min(frames, outputFrames);
        System.arraycopy(output, 0, samples, 0, n * channels);
        // Unread frames move to the front, so output always starts at frame 0.
        System.arraycopy(output, n * channels, output, 0, (outputFrames - n) * channels);
        outputFrames -= n;
        return n;
    }

    public void flush() {
        process(true);
    }
}
