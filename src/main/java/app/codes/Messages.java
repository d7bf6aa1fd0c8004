/*
 * Message structures that serialise themselves into and out of an EncodingBuffer; Header writes
 * and reads its fields in one fixed order, so both methods must change together.
 */
package app.codes;

import app.codes.encoding.EncodableObject;
import app.codes.encoding.EncodingBuffer;

public class Messages {
	public static class Header extends EncodableObject {
		public int sequence;
		public short length;
		public short flags;
		public byte kind;
		public byte subKind;
		public byte[] address;

		@Override
		public void writeTo(EncodingBuffer b) {
			b.align(4);
			b.writeInt(sequence);
			b.writeShort(length);
			b.writeShort(flags);
			b.writeByte(kind);
			b.writeByte(subKind);
			// Six bytes are reserved first and then filled through a buffer derived at the saved
			// offset; address must hold at least six bytes.
			int x = b.index;
			b.advance(6);
			EncodingBuffer sub = b.derive(x);
			for (int i = 0; i < 6; i++)
				sub.writeByte(address[i]);
		}

		@Override
		public void readFrom(EncodingBuffer b) {
			b.align(4);
			sequence = b.readInt();
			length = (short) b.readShort();
			flags = (short) b.readShort();
			kind = (byte) b.readByte();
			subKind = (byte) b.readByte();
			int x = b.index;
			b.advance(6);
			// An existing address array is reused and only allocated when null.
			if (address == null) address = new byte[6];
			EncodingBuffer sub = b.derive(x);
			for (int i = 0; i < 6; i++)
				address[i] = (byte) sub.readByte();
		}
	}
}
