package app.codes.encoding;

/**
 * Something that writes itself to, and reads itself from, an EncodingBuffer.
 */
public abstract class EncodableObject {
	public abstract void writeTo(EncodingBuffer b);

	public abstract void readFrom(EncodingBuffer b);
}
