/*
 * Assembles the text that a licence signature covers and turns raw DSA numbers into a private key.
 * The three static methods form a chain: the fields become newline-separated text, that text
 * becomes UTF-8 bytes, and the key numbers become a key for the named algorithm.
 */
package de.telnetec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

/**
 * Builds the data a licence signature covers, and the signing key of a user.
 */
public final class LicenseUtil {

	private LicenseUtil() {
	}

	/** The signed licence data: the fields in this order, one per line. */
	public static StringBuffer buildLicenseData(String name, String organization, String address1,
			String address2, String address3, String orderID, String email, long expires, String type) {
		// Every field, the last one included, ends with a newline, so the nine fields give nine
		// lines. A null field is written as "null" and expires as a decimal number. Any change of
		// order or separator changes the bytes the signature covers.
		StringBuffer data = new StringBuffer();
		data.append(name).append('\n');
		data.append(organization).append('\n');
		data.append(address1).append('\n');
		data.append(address2).append('\n');
		data.append(address3).append('\n');
		data.append(orderID).append('\n');
		data.append(email).append('\n');
		data.append(expires).append('\n');
		data.append(type).append('\n');
		return data;
	}

	public static byte[] toBytes(StringBuffer data) {
		// UTF-8 is named explicitly so the bytes do not depend on the platform's default charset.
		return data.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static PrivateKey createPrivateKey(BigInteger x, BigInteger p, BigInteger q, BigInteger g,
			String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {
		try {
			// x is the private value and p, q, g are the domain parameters of DSAPrivateKeySpec.
			// An unknown algorithm name raises NoSuchAlgorithmException from getInstance.
			return KeyFactory.getInstance(algorithm).generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
		} catch (InvalidKeySpecException e) {
			// A rejected spec is rethrown as InvalidKeyException, so callers handle only the two
			// declared exceptions.
			throw new InvalidKeyException(e);
		}
	}
}
