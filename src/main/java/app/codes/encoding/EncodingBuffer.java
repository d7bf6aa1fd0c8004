package app.codes.encoding;

/**
 * Reads and writes little-endian values in a byte array. index is the position of the next
 * value, counted from start; align and advance move it.
 */
public class EncodingBuffer {
	public byte[] buf;
	public int start;
	public int index;

	public EncodingBuffer(byte[] buf, int start) {
		this.buf = buf;
		this.start = start;
	}

	/** Moves index forward to the next multiple of boundary. */
	public void align(int boundary) {
		int m = boundary - 1;
		index = (index + m) & ~m;
	}

	public void advance(int n) {
		index += n;
	}

	/** A buffer on the same bytes whose index starts at position idx of this one. */
	public EncodingBuffer derive(int idx) {
		EncodingBuffer b = new EncodingBuffer(buf, start);
		b.index = idx;
		return b;
	}

	public void writeByte(int b) {
		buf[start + index++] = (byte) b;
	}

	public void writeShort(int s) {
		writeByte(s);
		writeByte(s >> 8);
	}

	public void writeInt(int i) {
		writeShort(i);
		writeShort(i >> 16);
	}

	public int readByte() {
		return buf[start + index++] & 0xFF;
	}

	public int readShort() {
		return readByte() | (readByte() << 8);
	}

	public int readInt() {
		return readShort() | (readShort() << 16);
	}
}
