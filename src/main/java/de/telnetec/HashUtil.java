package de.telnetec;

import java.util.Base64;

/**
 * Base64 encoding and decoding of documents, images and signatures, whole or block by block.
 */
public final class HashUtil {

	/** Option bit: no line breaks in the encoded text. */
	public static final int DONT_BREAK_LINES = 8;

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private static final byte WHITE_SPACE = -5;
	private static final byte EQUALS_SIGN = -1;

	/** For each 7-bit character: its 6-bit value, -5 for white space, -1 for '=', -9 otherwise. */
	public static final byte[] DECODE_TABLE = new byte[128];

	static {
		java.util.Arrays.fill(DECODE_TABLE, (byte) -9);
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
		DECODE_TABLE[' '] = WHITE_SPACE;
		DECODE_TABLE['\t'] = WHITE_SPACE;
		DECODE_TABLE['\n'] = WHITE_SPACE;
		DECODE_TABLE['\r'] = WHITE_SPACE;
		DECODE_TABLE['='] = EQUALS_SIGN;
	}

	private HashUtil() {
	}

	/** Encodes the first numSigBytes (1 to 3) bytes of threeBytes into b4, padded with '='. */
	public static byte[] encodeBlock(byte[] b4, byte[] threeBytes, int numSigBytes) {
		int in = (numSigBytes > 0 ? ((threeBytes[0] << 24) >>> 8) : 0)
				| (numSigBytes > 1 ? ((threeBytes[1] << 24) >>> 16) : 0)
				| (numSigBytes > 2 ? ((threeBytes[2] << 24) >>> 24) : 0);
		b4[0] = ALPHABET[(in >>> 18) & 0x3f];
		b4[1] = ALPHABET[(in >>> 12) & 0x3f];
		b4[2] = numSigBytes > 1 ? ALPHABET[(in >>> 6) & 0x3f] : (byte) '=';
		b4[3] = numSigBytes > 2 ? ALPHABET[in & 0x3f] : (byte) '=';
		return b4;
	}

	/** Decodes four characters from source into dest; returns the number of bytes written. */
	public static int decodeBlock(byte[] source, int srcOffset, byte[] dest, int destOffset) {
		int a = DECODE_TABLE[source[srcOffset] & 0x7f];
		int b = DECODE_TABLE[source[srcOffset + 1] & 0x7f];
		if (source[srcOffset + 2] == '=') {
			dest[destOffset] = (byte) ((a << 2) | (b >>> 4));
			return 1;
		}
		int c = DECODE_TABLE[source[srcOffset + 2] & 0x7f];
		if (source[srcOffset + 3] == '=') {
			dest[destOffset] = (byte) ((a << 2) | (b >>> 4));
			dest[destOffset + 1] = (byte) ((b << 4) | (c >>> 2));
			return 2;
		}
		int d = DECODE_TABLE[source[srcOffset + 3] & 0x7f];
		dest[destOffset] = (byte) ((a << 2) | (b >>> 4));
		dest[destOffset + 1] = (byte) ((b << 4) | (c >>> 2));
		dest[destOffset + 2] = (byte) ((c << 6) | d);
		return 3;
	}

	/** Encodes with line breaks after 76 characters. */
	public static String encode(byte[] source) {
		return encode(source, 0, source.length, 0);
	}

	/** Encodes len bytes from off; option bit 8 turns the line breaks off. */
	public static String encode(byte[] source, int off, int len, int options) {
		byte[] part = java.util.Arrays.copyOfRange(source, off, off + len);
		if ((options & DONT_BREAK_LINES) != 0) {
			return Base64.getEncoder().encodeToString(part);
		}
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(part);
	}

	/** Decodes Base64 text; white space in it is skipped. */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	/** Encodes on one line. */
	public static String encodeBase64(byte[] source) {
		return encode(source, 0, source.length, DONT_BREAK_LINES);
	}
}
