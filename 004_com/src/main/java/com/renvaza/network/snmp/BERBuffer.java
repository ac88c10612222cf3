/*
 * Encodes and decodes SNMP values in BER form (tag byte, definite length, content) inside a
 * growable byte array whose first `length` bytes are the content. The build methods append a
 * complete tag-length-value at the end. Callers encode inner values in a separate buffer and then
 * wrap it with build or buildSequence, so the outer length is known before it is written. The
 * inner Iterator reads the same array from a cursor that starts at zero. For each value it checks
 * the tag against the expected one and parses the length, then either decodes the content to a
 * number or copies it into a new BERBuffer. Only single-byte tags and definite lengths are
 * handled.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class BERBuffer {

	static final int NO_SUCH_OBJECT_EXCEPTION = 0x80;
	static final int NO_SUCH_INSTANCE_EXCEPTION = 0x81;
	static final int END_OF_MIB_VIEW_EXCEPTION = 0x82;
	/**
	 * Set in the first length byte to select the long form, where the low seven bits count the
	 * length bytes that follow.
	 */
	private static final int LONG_LEN = 0x80; // 1000 0000b
	/**
	 * A tag whose low five bits are all set announces a multi-byte tag, which getAsn1Object
	 * rejects.
	 */
	private static final int EXTENSION_ID = 0x1f; // 1 1111b
	private static final int CONSTRUCTOR = 0x20; // 10 0000b
	private static final int CONTEXT = 0x80; // 1000 0000b
	private static final int APPLICATION = 0x40; //- 100 0000b

	// basic types:
	static final int BOOLEAN = 1;
	static final int INTEGER = 2;
	static final int BIT_STR = 3;
	static final int OCTET_STR = 4;
	static final int NULL = 5;
	static final int OBJECT_ID = 6;
	static final int SEQUENCE = 16; // Universal 16 constructed
	static final int SET = 17; // Universal 17 constructed
	// Application specific
	static final int IP_ADDRESS = APPLICATION | 0;
	static final int COUNTER = APPLICATION | 1;
	static final int GAUGE = APPLICATION | 2;
	static final int TIME_TICKS = APPLICATION | 3;
	static final int OPAQUE = APPLICATION | 4;
	static final int COUNTER64 = APPLICATION | 6;
	// PDUs
	static final int GET_REQ = CONTEXT | CONSTRUCTOR | 0;
	static final int GET_NEXT_REQ = CONTEXT | CONSTRUCTOR | 1;
	static final int GET_RESP = CONTEXT | CONSTRUCTOR | 2;
	static final int SET_REQ = CONTEXT | CONSTRUCTOR | 3;
	static final int TRAP = CONTEXT | CONSTRUCTOR | 4;
	static final int BULK = CONTEXT | CONSTRUCTOR | 5;
	static final int INFORM = CONTEXT | CONSTRUCTOR | 6;
	static final int TRAPv2 = CONTEXT | CONSTRUCTOR | 7;
	static final int REPORT = CONTEXT | CONSTRUCTOR | 8;

	/**
	 * Capacity can exceed the content; only indexes below length hold encoded bytes.
	 */
	private byte[] buf;
	private int length;

	/**
	 * Copies just the first a_length bytes, so the buffer is independent of the caller's array and
	 * sized exactly.
	 */
	BERBuffer (byte[] a_bytes, int a_length) {
		buf = new byte[a_length];
		System.arraycopy (a_bytes, 0, buf, 0, a_length);
		length = a_length;
	}

	BERBuffer (byte[] a_bytes) {
		buf = a_bytes.clone();
		length = a_bytes.length;
	}

	/**
	 * Starts empty with room for 32 bytes; appends grow it as needed.
	 */
	public BERBuffer () {
		buf = new byte[32];
	}

	/**
	 * Only the length is reset; the old bytes stay in the array and are overwritten by later
	 * appends.
	 */
	void clear() {
		length = 0;
	}

	/**
	 * Appends bytes to this buffer.
	 * @param a_bytes bytes to append
	 * @return this buffer
	 */
	BERBuffer append (byte[] a_bytes) {
		// Grows to exactly the size needed rather than by a fixed step.
		if (buf.length-length < a_bytes.length) {
			realloc (length+a_bytes.length);
		}
		System.arraycopy (a_bytes, 0, buf, length, a_bytes.length);
		length += a_bytes.length;
		return this;
	}

	/**
	 * Appends to this buffer.
	 * @param a_other buffer to append
	 * @return this buffer
	 */
	BERBuffer append (BERBuffer a_other) {
		// Passes the other buffer's length so its unused capacity is not copied.
		return append (a_other.buf, a_other.length);
	}

	/**
	 * Appends bytes to this buffer.
	 * @param a_bytes bytes to append
	 * @param a_length number of bytes to append
	 * @return this buffer
	 */
	BERBuffer append (byte[] a_bytes, int a_length) {
		if (buf.length-length < a_length) {
			realloc (length+a_length);
		}
		System.arraycopy (a_bytes, 0, buf, length, a_length);
		length += a_length;
		return this;
	}

	/**
	 * Shifts every byte from a_pos up by one to open a slot; a_pos must lie between 0 and length.
	 * encodeSubIdentifier uses this to prepend digits.
	 */
	void insert (int a_pos, byte a_byte) {
		if (buf.length == length) {
			realloc();
		}
		System.arraycopy (buf, a_pos, buf, a_pos+1, length-a_pos);
		++length;
		buf[a_pos] = a_byte;
	}

	void append (int a_byte) {
		append ((byte) a_byte);
	}

	/**
	 * When full, the array grows by 32 bytes through realloc().
	 */
	void append (byte a_byte) {
		if (buf.length == length) {
			realloc();
		}
		buf[length] = a_byte;
		++length;
	}

	private void realloc() {
		byte[] l_buf = new byte[buf.length+32];
		System.arraycopy (buf, 0, l_buf, 0, buf.length);
		buf = l_buf;
	}

	/**
	 * a_length must be at least buf.length, because the whole old array is copied into the new
	 * one.
	 */
	private void realloc (int a_length) {
		byte[] l_buf = new byte[a_length];
		System.arraycopy (buf, 0, l_buf, 0, buf.length);
		buf = l_buf;
	}

	@Override
	public String toString() {
		OctetString l_octetString = new OctetString (buf, length);
		return l_octetString.toHexString();
	}

	OctetString toOctetString() {
		return new OctetString (buf, length);
	}

	@Override
	public boolean equals (Object a_object) {
		// Compares only the used bytes, so two buffers with different capacities but the same
		// content are equal.
		if(!(a_object instanceof BERBuffer)) {
			return false;
		}
		BERBuffer l_buffer = (BERBuffer)a_object;
		if (l_buffer.length != length) {
			return false;
		}
		for (int l_h = 0; l_h<l_buffer.length; ++l_h) {
			if (l_buffer.buf[l_h] != buf[l_h]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a copy trimmed to the content, so callers cannot change this buffer through it.
	 */
	public byte[] getByte() {
		byte[] b = new byte[length];
		System.arraycopy(buf, 0, b, 0, length);
		return b;
	}

	public Iterator getIterator() {
		return new Iterator();
	}

	void buildIpAddress (InetAddress a_address) {
		build (IP_ADDRESS, a_address.getAddress());
	}

	/**
	 * encode gives minimal two's complement bytes, so a counter of 200 is written as 41 02 00 C8,
	 * with a leading zero keeping it positive.
	 */
	void buildCounter (Counter a_counter)
		throws BERException {
		build (COUNTER, encode (a_counter.longValue()));
	}

	void buildCounter64 (Counter64 counter) {
		build (COUNTER64, counter.getValue().toByteArray());
	}

	void buildGauge (Gauge a_gauge) {
		build (GAUGE, encode (a_gauge.longValue()));
	}

	void buildTimeTicks (TimeTicks a_timeTicks) {
		build (TIME_TICKS, encode (a_timeTicks.longValue()));
	}

	void buildNull() {
		buildHeader (NULL, 0);
	}

	void buildInt (int a_value) {
		build (INTEGER, encode (a_value));
	}
	public void buildInteger (Integer i) {
		buildInt (i.intValue());
	}

	public void buildOctetString (OctetString a_octetString) {
		build (OCTET_STR, a_octetString.getBytes());
	}

	/**
	 * Only the three exception tags write a zero-length value (for example 80 00). Any other value
	 * writes nothing.
	 */
	void buildException (int a_value) {
		switch (a_value) {
			case NO_SUCH_INSTANCE_EXCEPTION:
			case NO_SUCH_OBJECT_EXCEPTION:
			case END_OF_MIB_VIEW_EXCEPTION:
				build (a_value, new byte[0]);
				break;
			default:
				break;
		}
	}

	void build (int a_type, byte[] a_bytes) {
		build (a_type, a_bytes, a_bytes.length);
	}

	/**
	 * Writes the tag and length, then takes the first a_length bytes of a_bytes as content.
	 */
	void build (int a_type, byte[] a_bytes, int a_length) {
		buildHeader (a_type, a_length);
		append (a_bytes, a_length);
	}

	void build (int a_type, BERBuffer a_buffer) {
		build (a_type, a_buffer.buf, a_buffer.length);
	}

	/**
	 * Sequence tag is 0x20 | 16 = 0x30.
	 */
	public void buildSequence (BERBuffer a_buffer) {
		build (CONSTRUCTOR | SEQUENCE, a_buffer);
	}

	void buildObjectID (Oid a_objectID)
		throws BERException{
		int l_size = a_objectID.getSize();
		BERBuffer l_buffer = new BERBuffer();

		if (l_size < 2) {
			throw new BERException ("Invalid ObjectId");
		}
		l_buffer.encodeSubIdentifier ((a_objectID.getNodeAt (0) * 40L) +
				a_objectID.getNodeAt (1));
		for (int l_h = 2; l_h < l_size; l_h++) {
			l_buffer.encodeSubIdentifier (a_objectID.getNodeAt (l_h));
		}
		build (OBJECT_ID, l_buffer);
	}

	/**
	 * Emits base-128 digits, most significant first, by inserting each new digit at the same start
	 * position. Every digit except the last carries the 0x80 continuation bit. For example, 200
	 * first inserts 0x48 (200 & 0x7f). Then 200 >> 7 = 1 is inserted before it as 0x81, giving 81
	 * 48.
	 */
	private void encodeSubIdentifier (long a_id) {
		int l_pos = length;
		byte l_byte = 0;

		do {
			l_byte |= (byte) (a_id & 0x7f);
			insert (l_pos, (byte) (l_byte &0xff));
			a_id >>= 7;
			l_byte = (byte) (0x80);
		} while (a_id != 0);
	}

	private void buildHeader (int a_type, int a_length) {
		append (a_type);
		buildLength (a_length);
	}

	/**
	 * Round-trips through BigInteger to get minimal big-endian two's complement bytes: 0 gives 00,
	 * -1 gives FF, 128 gives 00 80.
	 */
	private static byte[] encode (long a_val) {
		BigInteger l_b = new BigInteger (Long.toString (a_val), 10);
		return (l_b.toByteArray());
	}

	/**
	 * Short form below 128, then 0x81 plus one byte up to 255, otherwise 0x82 plus two bytes; for
	 * example 300 is written as 82 01 2C.
	 */
	private void buildLength (int a_val) {
		if (a_val < 0x80) {
			append ((char) a_val);
		}
		else if (a_val < 256) {
			append (LONG_LEN | 1);
			append ((char) a_val);
		}
		else {
			append (LONG_LEN | 2);
			append ((char)((a_val >> 8) & 0xff));
			append ((char)(a_val & 0xff));
		}
	}

	/**
	 * Object utilized to iterate over the contents of a BERBuffer objects
	 */
	public class Iterator {
		/**
		 * Cursor into the enclosing buffer's array; consumeChar and moveIndexPos advance it, and
		 * nothing moves it back.
		 */
		private int index;

		void parseNull() throws BERException {
			int l_type = consumeChar();
			if (l_type!= NULL) {
				throw new BERException ("Wrong type (parseNull) c: "+l_type+", BERBuffer: "+BERBuffer.this.toString());
			}
			if (parseLength() !=0) {
				throw new BERException ("Invalid length");
			}
		}
		InetAddress parseIpAddress() throws BERException {
			// The content is decoded like an integer and its low 32 bits are formatted as a dotted
			// quad; for example C0 A8 01 01 gives 192.168.1.1.
			int l_ip = (int) decode (IP_ADDRESS);
			String l_ipString = ""+((l_ip>>24)&0xff)+"."+
					((l_ip>>16)&0xff)+"."+
					((l_ip>>8)&0xff)+"."+
					(l_ip&0xff);
			try {
				// The string is a numeric literal, so getByName parses it. An UnknownHostException
				// is rethrown unchecked.
				return InetAddress.getByName (l_ipString);
			}
			catch (UnknownHostException e) {
				throw (new RuntimeException(e));
			}
		}

		int parseInt() throws BERException {
			return parseInteger();
		}
		/**
		 * The decoded long is narrowed to int by the cast.
		 */
		public Integer parseInteger() throws BERException {
			return new Integer ((int) decode (INTEGER));
		}

		public OctetString parseOctetString() throws BERException {
			// parse returns only the content bytes, so the OctetString excludes the tag and
			// length.
			return new OctetString (parse (OCTET_STR).getByte());
		}

		public BERBuffer parseSequence()
			throws BERException{
			return parse (CONSTRUCTOR | SEQUENCE);
		}

		OctetString parseOpaque()
			throws BERException{
			return new OctetString (parse (OPAQUE).getByte());
		}

		TimeTicks parseTimeTicks() throws BERException {
			long l_val = decode (TIME_TICKS);
			// negative values are the unsigned 32 bit value read as signed
			if (l_val < 0) {
				// Adds 2^32 split into two terms; for example content FF FF FF FE decodes as -2
				// and becomes 4294967294.
				return new TimeTicks (4294967294L + l_val + 2L);
			}
			return new TimeTicks (l_val);
		}

		Gauge parseGauge() throws BERException {
			long l_val = decode (GAUGE);
			// Same 2^32 correction as parseTimeTicks.
			if (l_val < 0) {
				return new Gauge (4294967294L + l_val + 2L);
			}
			return new Gauge (l_val);
		}

		Counter parseCounter() throws BERException {
			long l_val = decode (COUNTER);
			// Same 2^32 correction as parseTimeTicks.
			if (l_val < 0) {
				return new Counter (4294967294L + l_val + 2L);
			}
			return new Counter (l_val);
		}

		Counter64 parseCounter64() throws BERException {
			return new Counter64 (decode (COUNTER64));
		}

		/**
		 * Returns the content (without tag and length) as a new buffer and leaves the cursor just
		 * past it. parseLength has already checked that the copy stays inside the data.
		 */
		BERBuffer parse (int a_type) throws BERException {
			int c = consumeChar();
			if (c != a_type) {
				throw new BERException ("Wrong type (parse), c: "+c+", a_type: "
						+a_type+", BERBuffer: "+
						BERBuffer.this.toString());
			}
			int l_length = parseLength();

			byte[] l_tempBuf = new byte[l_length];
			System.arraycopy (buf, index, l_tempBuf, 0, l_length);
			moveIndexPos (l_length);
			return new BERBuffer (l_tempBuf);
		}

		/**
		 * Reads a big-endian two's complement integer. A set top bit starts the accumulator at -1,
		 * which sign-extends the result: FF FE gives (-1 << 8 | 0xFF) = -1, then (-1 << 8 | 0xFE)
		 * = -2.
		 */
		private long decode (int a_type)
			throws BERException{
			int c = consumeChar();
			if (c != a_type) {
				throw new BERException ("Wrong type (decode), type: "+c+", a_type: "
						+a_type+", BERBuffer: "+
						BERBuffer.this.toString());
			}
			long a_val = 0;
			int l_val = 0;
			int l_length = parseLength();

			// Nine or more content bytes are accepted only when the first byte is zero, and that
			// byte shifts out of the 64-bit result.
			if ((l_length >= 9) && (readChar() != 0)) {
				throw new BERException ("Number too big");
			}
			if ((readChar() & 0x80) != 0) {
				a_val = -1;
			}
			while (l_length-- != 0) {
				l_val = consumeChar();
				a_val = (a_val << 8) | l_val;
			}
			return a_val;
		}

		/**
		 * Parse the BER-encoded length
		 * @return the length of the next object
		 */
		private int parseLength() throws BERException {
			int l_length = 0;
			int l_c = consumeChar();

			if ((l_c & LONG_LEN) != 0) {
				l_c &= ~LONG_LEN;
				if (l_c == 0) {
					throw (new BERException ("Indefinite Length not supported"));
				}
				if (l_c > 4) {
					throw (new BERException ("Length too long"));
				}
				for (int l_h = 0; l_h < l_c; l_h++) {
					l_length = (l_length << 8) | (consumeChar() & 0xff);
				}
			}
			else {
				l_length = l_c;
			}
			if (l_length < 0 || l_length > length - index) {
				throw new BERException ("Invalid length: "+l_length+" at: "+index);
			}
			return l_length;
		}

		/**
		 * Returns the next, unsigned byte.
		 * @return the next, unsigned byte.
		 */
		private int readChar() throws BERException {
			try {
				// Maps the signed byte to 0..255. Reading past the array end becomes a
				// BERException instead of an index exception.
				return buf[index]<0?256+buf[index]:buf[index];
			}
			catch (ArrayIndexOutOfBoundsException e) {
				throw new BERException ("Run out of data at: "+index);
			}
		}

		private boolean isExtensionId (int a_identifier) {
			return (a_identifier & EXTENSION_ID) == EXTENSION_ID;
		}

		/**
		 * Parses the next, BER-encoded object.
		 * @return the next, BER-encoded object.
		 */
		BERBuffer getAsn1Object() throws BERException {
			// Unlike parse, this copies the whole value including its tag and length bytes; for
			// example 02 01 05 yields a three-byte buffer.
			int l_indexPos = getIndexPosition();
			int l_identifier = consumeChar() & 0xff;
			if (isExtensionId (l_identifier)) {
				throw (new BERException ("Extension ID not supported"));
			}
			int l_valueLength = parseLength();
			byte[] l_oldBuf = new byte[l_valueLength+(index-l_indexPos)];
			System.arraycopy (buf, l_indexPos, l_oldBuf, 0, l_valueLength+(index-l_indexPos));
			BERBuffer l_buffer = new BERBuffer (l_oldBuf);
			moveIndexPos (l_valueLength);
			return (l_buffer);
		}

		Oid parseObjectID() throws BERException{
			int c = consumeChar();
			OidBuffer l_id = new OidBuffer();

			if (c != OBJECT_ID) {
				throw new BERException ("Wrong type (parseObjectID), type: "
					+c+", OBJECT_ID: "
					+OBJECT_ID+", BERBuffer: "
					+BERBuffer.this.toString());
			}
			int l_length = parseLength();
			if (l_length == 0) {
				return (new Oid());
			}
			// Position just after the OID content; subidentifiers are read until the cursor
			// reaches it.
			int l_indexPos = l_length + getIndexPosition();
			long l_val = decodeSubIdentifier();
			// Splits the first subidentifier back into two arcs; for example 43 gives 1 and 3.
			long l_div = l_val % 40;
			l_id = l_id.add ((l_val - l_div)/40);
			l_id = l_id.add (l_div);
			while (getIndexPosition() < l_indexPos) {
				l_id = l_id.add (decodeSubIdentifier());
			}
			return l_id.getOid();
		}

		/**
		 * Parses the next, BER-encoded subidentifier.
		 */
		private long decodeSubIdentifier()
			throws BERException{
			long l_val = 0;
			byte l_byte = 0;
			int l_size = 0;

			do {
				l_byte = (byte) consumeChar();
				if (l_size++ >= 8) {
					throw new BERException ("ObjectId: Number too big");
				}
				l_val <<= 7;
				l_val |= (l_byte & 0x7f);
			}
			while ((l_byte & 0x80) != 0);
			return l_val;
		}

		/**
		 * Returns the (BER-encoded) type of the next, BER-encoded object. Leaves
		 * the current, buffer position unchanged.
		 * @return the (BER-encoded) type of the next, BER-encoded object.
		 */
		int getAsn1ObjectType() throws BERException {
			// Peeks at the tag without moving the cursor.
			return readChar();
		}

		public int getIndexPosition() {
			return index;
		}

		/**
		 * Increases the current, buffer position
		 * @param a_val value (in bytes) to increase the current, buffer position by
		 */
		private void moveIndexPos (int a_val) {
			index += a_val;
		}

		/**
		 * Returns the next, unsigned byte and increases the pointer by one
		 * position.
		 * @return the next, unsigned byte.
		 */
		private int consumeChar() throws BERException {
			int result = readChar();
			moveIndexPos (1);
			return result;
		}

		/**
		 * Returns TRUE if there is another object (ie another BER-encoded byte)
		 * available in this BERBuffer.
		 * @return TRUE if there is another object available in this BERBuffer
		 */
		boolean hasNext() {
			// True while any byte remains; it does not check that a whole value follows.
			return length>index;
		}
	}
}
