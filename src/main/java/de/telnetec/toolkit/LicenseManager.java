package de.telnetec.toolkit;

import de.telnetec.HashUtil;
import de.telnetec.LicenseUtil;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.ReadOnlyTextAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every field except listeners is static, so all instances show the same rows and share one
 * licence state.
 */
public final class LicenseManager implements Inspectable2 {
	private static final Logger LOG = Logger.getLogger("de.telnetec.toolkit.TrashManager");
	/**
	 * These are components y, p, q and g of the verification key, in the order the
	 * DSAPublicKeySpec constructor below takes them.
	 */
	private static BigInteger publicKeyY = new BigInteger(
			"154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
	private static BigInteger primeP = new BigInteger(
			"178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
	private static BigInteger subprimeQ = new BigInteger("864205495604807476120572616017955259175325408501");
	private static BigInteger generatorG = new BigInteger(
			"174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");
	/**
	 * Stays null if the key factory fails in the static block; checkLicense then reports
	 * unlicensed without reading any preference.
	 */
	private static PublicKey publicKey = null;
	/**
	 * Once true, checkLicense returns at once and never resets it; a failed check leaves it false,
	 * so the check runs again on the next call.
	 */
	private static boolean licensed = false;
	private static Vector<Attribute> properties;

	private static Attribute	nameRow;
	private static Attribute	typeRow;
	private static Attribute emailRow;
	private static Attribute expiryRow;

	static {
		final String licenseTypes[] = { "license.name", "license.organization", "license.address.1", "license.address.2", "license.address.3", "license.email",
				"license.orderID", "license.expires", "license.type", "license.code", };
		// The last constructor argument is the id that getAttributeValue switches on: 197 is the
		// name, 198 the type, 199 the email and 200 the expiry.
		nameRow = new ReadOnlyTextAttribute(15, 70, 10, 197);
		typeRow = new ReadOnlyTextAttribute(15, 70, 20, 198);
		emailRow = new ReadOnlyTextAttribute(15, 70, 30, 199);
		expiryRow = new ReadOnlyTextAttribute(15, 70, 40, 200);

		DSAPublicKeySpec pk = new DSAPublicKeySpec(publicKeyY, primeP, subprimeQ, generatorG);

		// On either exception the stack trace is printed and publicKey stays null.
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("DSA");
			publicKey = keyFactory.generatePublic(pk);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		properties = new Vector<>();
		properties.add(nameRow);
		properties.add(typeRow);
		properties.add(emailRow);
		properties.add(expiryRow);
	}

	public static boolean checkLicense() {
		if (LicenseManager.licensed) {
			return true;
		}
		if (LicenseManager.publicKey == null) {
			return false;
		}

		try {
			// license.code is passed as the signature and license.type as the final code argument,
			// which becomes part of the signed data. Long.decode accepts decimal, 0x hex or
			// leading-zero octal; any other form throws NumberFormatException, which is caught
			// below as unlicensed.
			LicenseManager.licensed = LicenseManager.verifySignature(Preferences.getProperty("license.name", "Evaluation License"),
					Preferences.getProperty("license.organization", ""), Preferences.getProperty("license.address.1", ""),
					Preferences.getProperty("license.address.2", ""), Preferences.getProperty("license.address.3", ""), Preferences.getProperty("license.email", ""),
					Preferences.getProperty("license.orderID", ""), Long.decode(Preferences.getProperty("license.expires", "0")).longValue(),
					Preferences.getProperty("license.code", ""), LicenseManager.publicKey, Preferences.getProperty("license.type"));

			if (LicenseManager.licensed && !Preferences.getProperty("license.name", "Evaluation License").equals("Evaluation License")) {
				LicenseManager.copyright = "\u00a9" + Calendar.getInstance().get(Calendar.YEAR) + " "
						+ Preferences.getProperty("license.name", "Evaluation License");
			}
		} catch (NumberFormatException e) {
			licensed = false;
		}
		return LicenseManager.licensed;
	}

	public static String getLicenseName() {
		return Preferences.getProperty("license.name", "Evaluation License");
	}

	/**
	 * Uses Long.parseLong with a default different from checkLicense's "0", so hex forms are
	 * rejected and NumberFormatException reaches the caller.
	 */
	private static long getExpiryMillis() {
		return Long.parseLong(Preferences.getProperty("license.expires", "1135983600000"));
	}

	/**
	 * A type containing "multi" anywhere, such as "multi-10", takes precedence over the
	 * organisation; an empty organisation yields "Personal License".
	 */
	public static String getLicenseType() {
		if (Preferences.getProperty("license.type", "").contains("multi")) {
			return "Network License";
		}
		String org = Preferences.getProperty("license.organization", "");
		if (org.isEmpty()) {
			org = "Personal License";
		}
		return org;
	}

	public static String getLicenseEmail() {
		return Preferences.getProperty("license.email", "*none*");
	}

	/**
	 * Rebuilds the byte sequence through LicenseUtil, handing orderID over before email, and
	 * checks it against the decoded signature with SHA/DSA. Any exception is logged and yields
	 * false.
	 */
	private static boolean verifySignature(final String name, final String organization, final String address1, final String address2, final String address3,
			final String email, final String orderID, final long expires, final String eSignatureBase64, final PublicKey publicKey, final String code) {
		try {
			Signature dsa = Signature.getInstance("SHA/DSA");
			final StringBuffer data = LicenseUtil.buildLicenseData(name, organization, address1, address2, address3, orderID, email, expires, code);
			final byte[] dataBytes = LicenseUtil.toBytes(data);

			dsa.initVerify(publicKey);
			dsa.update(dataBytes);

			return dsa.verify(HashUtil.decode(eSignatureBase64));
		} catch (Exception e) {
			LicenseManager.LOG.warn("LicenseManager problem", e);
		}

		return false;
	}

	public static boolean isExpired() {
		// checkLicense runs first and short-circuits, so the expiry date is parsed only for a
		// verified licence; an unverified licence counts as expired.
		if (!checkLicense() || (System.currentTimeMillis() > getExpiryMillis())) {
			return true;
		}
		return false;
	}

	/**
	 * Appends an HTML fragment to the caller's buffer: a break, the localized label, the name, the
	 * type and a closing break.
	 */
	public static void appendLicenseInfo(StringBuffer sb) {
		sb.append("<br>");
		sb.append(de.telnetec.controls.Messages.getString("licTo", "Licensed to: "));
		sb.append(Preferences.getProperty("license.name", "Evaluation License"));
		sb.append(", ");
		sb.append(getLicenseType());
		sb.append("<br>");
	}

	/**
	 * Only 0 (expired or unverified) and 2 (valid) are ever returned.
	 */
	public static int getStatus() {
		if (isExpired()) {
			return 0;
		} else {
			return 2;
		}
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final void setAttribute(final StringPGPair key, final StringPGPair value) {
		de.telnetec.inspector.InspectableAttributes.loadAttribute(this, key, value);
	}

	@Override
	public final void setAttributeString(final String attribute, String value) {
		de.telnetec.inspector.InspectableAttributes.loadAttributeText(this, attribute, value);

	}

	@Override
	public final void setAttributeValue(final Attribute attr, final AttributeValue value) {
		// Id 204 is accepted and ignored; every other id, including the four read-only rows,
		// throws.
		final int id = attr.getId();
		switch (id) {
		case 204:
			return;
		default:
			throw new UnsupportedAttributeException(this, attr, value);
		}
	}

	@Override
	public final Object getAttributeValue(final Attribute attr) {
		// Values are read from the preferences on each call without rechecking the licence; id 200
		// formats the expiry in the default locale's date style.
		final int id = attr.getId();
		switch (id) {
		case 197:
			return Preferences.getProperty("license.name", "Evaluation License");
		case 198:
			return getLicenseType();
		case 199:
			return Preferences.getProperty("license.email", "*none*");
		case 200:
			return DateFormat.getDateInstance().format(new Date(getExpiryMillis()));
		case 204:
			return Boolean.TRUE;

		default:
			throw new UnsupportedAttributeException(this, attr, null);
		}
	}

	@Override
	public final Inspectable2[] getChildren() {
		return new Inspectable2[0];
	}

	private de.telnetec.inspector.ChangeSet listeners = new de.telnetec.inspector.ChangeSet();

	@Override
	public final void registerListener(final GeometryListener l) {
		listeners.addListener(l);
	}

	@Override
	public final void unregisterListener(final GeometryListener l) {
		listeners.removeListener(l);
	}

	public static String getOrderId() {
		return Preferences.getProperty("license.orderID", "none");
	}

	private static String copyright = "Created with Cinderella - see http://geometry.example";

	public static String getCopyright() {
		return copyright;
	}

	/**
	 * Signs the UTF-8 bytes of data with a DSA key built from the license.userkey.* properties.
	 * Checked exceptions are printed and nothing is written; without a licence nothing is written.
	 */
	public static void signData(final String data, final PrintWriter w) {
		Signature dsa;
		try {
			dsa = Signature.getInstance("SHA/DSA");
			final byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
			final PrivateKey key = LicenseUtil.createPrivateKey(new BigInteger(Preferences.getProperty("license.userkey.x")),
					new BigInteger(Preferences.getProperty("license.userkey.p")), new BigInteger(Preferences.getProperty("license.userkey.q")),
					new BigInteger(Preferences.getProperty("license.userkey.g")), "DSA");

			dsa.initSign(key);
			dsa.update(dataBytes);
			w.println(dsa.sign());
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			// without a licence there are no license.userkey.* properties: nothing is written
		}
	}
}
