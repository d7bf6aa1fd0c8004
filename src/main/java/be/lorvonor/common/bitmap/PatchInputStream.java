package be.lorvonor.common.bitmap;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extend the FilterInputStream so that skip keeps skipping until the
 * requested number of bytes is skipped or the stream ends.
 */
public class PatchInputStream extends FilterInputStream {

    public PatchInputStream(InputStream in) {
        super(in);
    }

    /**
     * When the wrapped stream skips nothing, one byte is read to tell the end of the stream from a
     * stall. The result is shorter than requested only at the end of the stream.
     */
    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = 0;

        while (skipped < byteCount) {
            long c = in.skip(byteCount - skipped);
            if (c == 0) {
                if (read() < 0) {
                    break;
                } else {
                    c = 1;
                }
            }
            skipped += c;
        }
        return skipped;
    }
}
