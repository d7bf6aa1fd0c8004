/*
 * Checks that a Messages.Header written through EncodingBuffer reads back field for field. Also
 * checks what text CodedIOException gives for known and unknown status codes.
 */
package app.codes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.codes.encoding.EncodingBuffer;

import org.junit.Test;

public class CodesTest {
    @Test
    public void headerIsWrittenAndReadBack() {
        Messages.Header header = new Messages.Header();
        header.sequence = 0x01020304;
        header.length = 300;
        // The negative values check that the sign survives the round trip.
        header.flags = -2;
        header.kind = 7;
        header.subKind = -1;
        header.address = new byte[] {1, 2, 3, 4, 5, 6};
        byte[] bytes = new byte[24];
        // Start 2 and index 1 put the first byte at array position 3, which tests that both
        // offsets are honoured. Writing must end at index 20.
        EncodingBuffer out = new EncodingBuffer(bytes, 2);
        out.index = 1;
        header.writeTo(out);
        assertEquals(20, out.index);

        Messages.Header read = new Messages.Header();
        EncodingBuffer in = new EncodingBuffer(bytes, 2);
        in.index = 1;
        read.readFrom(in);
        assertEquals(header.sequence, read.sequence);
        assertEquals(header.length, read.length);
        assertEquals(header.flags, read.flags);
        assertEquals(header.kind, read.kind);
        assertEquals(header.subKind, read.subKind);
        assertArrayEquals(header.address, read.address);
        assertEquals(20, in.index);
    }

    @Test
    public void codesAreDescribedFromTheTableOrInHex() {
        assertEquals("Access is denied.", CodedIOException.describeCode(StatusConstants.STATUS_ACCESS_DENIED));
        assertEquals("The operation completed successfully.", new CodedIOException(0).getMessage());
        // A code missing from ErrorConstants comes out as 0x followed by eight upper-case hex
        // digits: 42 is 2A, padded to 0000002A.
        assertEquals("0xC0000001", CodedIOException.describeCode(0xC0000001));
        assertEquals("0x0000002A", CodedIOException.describeCode(42));
    }
}
