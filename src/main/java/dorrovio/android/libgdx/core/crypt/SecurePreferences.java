/*
 * Wraps Android SharedPreferences so that stored values, and optionally key names, are
 * AES-encrypted, Base64-encoded strings. The constructor builds four ciphers from one SHA-256
 * digest of the secure key: CBC ciphers with a fixed IV for values, and ECB ciphers for key names.
 * Because of this, a given key always maps to the same stored name. Each put turns its value into
 * text, encrypts the key with toKey and the value with encrypt, then commits. Each get encrypts
 * the key the same way, reads the stored string, decrypts and parses it, and falls back to the
 * caller's default on any failure. getBasicPrefs caches one instance per preference name in
 * SECURE_PREFS.
 */
package dorrovio.android.libgdx.core.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.ByteTools;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;

public class SecurePreferences  {
	/**
	 * Cache filled lazily by getBasicPrefs and keyed by the name that caller passed.
	 */
	public static HashMap<String, SecurePreferences> SECURE_PREFS = new HashMap<String, SecurePreferences>();

	private SharedPreferences preferences;
	/**
	 * Value ciphers use CBC and key ciphers use ECB; initCiphers gives all four the same secret
	 * key.
	 */
	private Cipher writer = null;
	private Cipher reader = null;
	private Cipher keyWriter = null;
	private Cipher keyReader = null;
	private boolean encryptKeys;

	/**
	 * Cleared when the constructor fails. Values are then only Base64-encoded, and convert hands
	 * bytes back unchanged on read.
	 */
	boolean useEncryption = true;

	public SecurePreferences(Context context, String preferenceName, String secureKey,
			boolean encryptKeys) {
		try {
			// A null name falls back to a fixed file name, while getBasicPrefs still caches under
			// the original null key.
			if (preferenceName == null) preferenceName = "defaultPrefs";
			writer = Cipher.getInstance("AES/CBC/PKCS5Padding");
			reader = Cipher.getInstance("AES/CBC/PKCS5Padding");
			keyWriter = Cipher.getInstance("AES/ECB/PKCS5Padding");
			keyReader = Cipher.getInstance("AES/ECB/PKCS5Padding");

			// An exception here or from getInstance skips the assignments below and lands in the
			// catch. In that case encryptKeys stays false, so key names are stored as given.
			initCiphers(secureKey);
			preferences = context.getSharedPreferences(
					preferenceName.replace('/', '.'), Context.MODE_PRIVATE);

			this.encryptKeys = encryptKeys;
			MyLog.debug("====================== SecurePreferences created : "+preferenceName);
		} catch (Exception e) {
			MyLog.error("============== SecurePreferences constructor, GeneralSecurityException error : "+e.toString());
			useEncryption = false;

			// Use normal preferences
			if (context == null) {
				context = MApplication.getAppContext();
			}
			// When no context can be found at all, preferences stays null.
			if (context != null) {
				preferences = context.getSharedPreferences(
						preferenceName.replace('/', '.'), Context.MODE_PRIVATE);
			}
		}

	}

	private byte[] convert(Cipher cipher, byte[] bs)
			throws UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException {
		return convert(cipher, bs, useEncryption);
	}

	/**
	 * Null or empty input never reaches the cipher; it is replaced by the unencrypted UTF-8 bytes
	 * of the text "empty". With encryptBytes false, non-empty bytes pass through unchanged.
	 */
	private static byte[] convert(Cipher cipher, byte[] bs, boolean encryptBytes)
			throws UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException {
		if (bs != null && bs.length >= 1) {
			if (encryptBytes) {
				
				MyLog.debug("cipher.doFinal(bs) "+ByteTools.bytesToString(bs));
				return cipher.doFinal(bs);
			}
			return bs;
		}
		MyLog.debug("empty.getBytes(ByteTools.CHARSET)");
		return "empty".getBytes("UTF-8");
	}

	/**
	 * Reverses toKey for names read back from the file. decryptKey receives the stored name as its
	 * default, so a name that fails to decrypt is returned as stored.
	 */
	private String fromKey(String key) {
		if (key == null) {
			return "emptyKey";
		}
		return encryptKeys ? decryptKey(key, key) : key;
	}

	/**
	 * Creates at most one instance per name, using Encrypt.getDefaultBasicKey with key encryption
	 * on. Later calls reuse that instance even when they pass a different context.
	 */
	public static SecurePreferences getBasicPrefs(Context context,
			String preferenceName) {

		if (SECURE_PREFS.get(preferenceName) == null) {
			SECURE_PREFS.put(
					preferenceName,
					new SecurePreferences(context, preferenceName, Encrypt
							.getDefaultBasicKey(context), true));
		}
		MyLog.debug("preferenceName=" + preferenceName);
		return SECURE_PREFS.get(preferenceName);
	}

	// ////////// put Values ////////////////////

	private void putValue(String key, String value) {
		String encryptedValue = encrypt(value, writer);
		// commit() writes synchronously and blocks until the write is done.
		preferences.edit().putString(key, encryptedValue).commit();
	}

	/**
	 * The ECB key cipher takes no IV, so the same key text always yields the same stored name;
	 * this is what lets a get find a value stored by an earlier put.
	 */
	private String toKey(String key) {
		if (key == null) {
			return "emptyKey";
		}
		return encryptKeys ? encrypt(key, keyWriter) : key;
	}

	protected byte[] createKeyBytes(String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The digest is 32 bytes, an AES-256-sized key. A null secureKey throws here, and the
		// constructor then falls back to unencrypted storage.
		MessageDigest digester = MessageDigest.getInstance("SHA-256");

		digester.reset();
		return digester.digest(key.getBytes("UTF-8"));
	}

	protected boolean decryptBoolean(String encryptedValue, boolean defaultValue) {
		try {
			// Each decrypt method follows the same steps: Base64-decode, pass through convert with
			// a reader cipher, then parse; any exception returns defaultValue.
			byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);

			byte[] decrypted = convert(reader, bytes);
			MyLog.debug("value=" + TypesVar.booleanValue(new String(decrypted, "UTF-8")));
			return TypesVar.booleanValue(new String(decrypted, "UTF-8"));
		} catch (Exception e) {
			MyLog.error("valueIrError=" + defaultValue
					+ " - error : "+e.toString());
			return defaultValue;
		}

	}

	protected int decryptInt(String encryptedValue, int defaultValue) {
		try {
			byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);

			byte[] decrypted = convert(reader, bytes);
			// Parsing is guarded by isInt, so plaintext that is not a number returns defaultValue.
			if (TypesVar.isInt(ByteTools.bytesToString(decrypted))) {
				MyLog.debug("value=" + TypesVar.intValue(ByteTools.bytesToString(decrypted)));
				return TypesVar.intValue(ByteTools.bytesToString(decrypted));
			}

			MyLog.debug("valueIrError=" + defaultValue);
			return defaultValue;

		} catch (Exception e) {
			MyLog.error("valueIrError=" + defaultValue
					+ " - error : "+e.toString());
			return defaultValue;
		}

	}

	protected String decryptKey(String encryptedKey, String defaultValue) {
		try {
			byte[] bytes = Base64.decode(encryptedKey, Base64.NO_WRAP);

			// Uses keyReader (ECB) rather than reader, matching how toKey encrypted the name.
			byte[] decrypted = convert(keyReader, bytes);
			MyLog.debug("value=" + new String(decrypted, "UTF-8"));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			MyLog.error("defaultValue=" + defaultValue + " - error : "
					+ e.toString());
			return defaultValue;
		}
	}

	protected long decryptLong(String encryptedValue, long defaultValue) {
		try {
			byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);

			byte[] decrypted = convert(reader, bytes);
			// Guarded by isLong, for the same reason as in decryptInt.
			if (TypesVar.isLong(ByteTools.bytesToString(decrypted))) {
				MyLog.debug("value=" + TypesVar.longValue(ByteTools.bytesToString(decrypted)));
				return TypesVar.longValue(ByteTools.bytesToString(decrypted));
			}

			MyLog.debug("valueIrError=" + defaultValue);
			return defaultValue;

		} catch (Exception e) {
			MyLog.error("valueIrError=" + defaultValue
					+ " - error : "+e.toString());
			return defaultValue;
		}

	}

	protected String decryptString(String encryptedValue, String defaultValue) {
		try {
			byte[] bytes = Base64.decode(encryptedValue, Base64.NO_WRAP);

			byte[] decrypted = convert(reader, bytes);
			MyLog.debug("value=" + new String(decrypted, "UTF-8"));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			MyLog.error("defaultValue=" + defaultValue
					+ " - error : "+e.toString());
			return defaultValue;
		}

	}

	protected String encrypt(String value, Cipher writer) {

		// This placeholder stays the result when encryption throws, because the catch below does
		// nothing.
		String secureValueEncoded = "[Not encrypted]";

		if (useEncryption) {

			try {
				byte[] secureValue = convert(writer, value.getBytes("UTF-8"));
				secureValueEncoded = Base64.encodeToString(secureValue,
						Base64.NO_WRAP);
			} catch (Exception e) {
			}

		} else {
			try {
				// With encryption off, values are only Base64-encoded, using DEFAULT flags rather
				// than the NO_WRAP used elsewhere.
				secureValueEncoded = Base64.encodeToString(
						value.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (Exception e) {
				secureValueEncoded = value;
			}

		}
		MyLog.debug("value=" + value + " - secureValueEncoded="
				+ secureValueEncoded);

		return secureValueEncoded;
	}

	/**
	 * Returns decrypted key/value pairs, reading every stored value as a string. An int stored by
	 * putInt therefore comes back as its decimal text, e.g. "42", and a value that fails to
	 * decrypt maps to null.
	 */
	public HashMap<String, String> getAll() {

		HashMap<String, String> result = new HashMap<String, String>();

		Map<String, ?> encryptedMap = preferences.getAll();
		for (Map.Entry<String, ?> entry : encryptedMap.entrySet()) {

			String key = fromKey(entry.getKey());
			
			MyLog.debug("======= SecurePreferences.java - key="+entry.getKey()+" - decryptKey="+key);
			result.put(key, decryptString(TypesVar.stringValue(entry.getValue()), null));
		}

		return result;

	}

	// ////////// get Values ////////////////////

	public boolean getBoolean(String key, boolean defaultValue) {
		// The default's text serves as the missing-entry marker. If the key is absent, getString
		// returns e.g. "false", which matches, so decryption is skipped.
		String encryptedValue = preferences.getString(toKey(key),
				TypesVar.stringValue(defaultValue));
		if (encryptedValue.equals(TypesVar.stringValue(defaultValue))) {
			return defaultValue;
		}
		return decryptBoolean(encryptedValue, defaultValue);
	}

	/**
	 * The runtime class of value selects the typed getter and also serves as its default.
	 * Unsupported types and null return null.
	 */
	public Object getEasy(String key,Object value) {

		if (value instanceof String)
		{
			return getString(key,(String)value);
		}
		if (value instanceof Integer)
		{
			return getInt(key,(Integer)value);
		}
		if (value instanceof Long)
		{
			return getLong(key,(Long)value);
		}
		if (value instanceof Boolean)
		{
			return getBoolean(key,(Boolean)value);
		}

		return null;
	}

	public int getInt(String key, int defaultValue) {
		String encryptedValue = preferences.getString(toKey(key),
				TypesVar.stringValue(defaultValue));
		if (encryptedValue.equals(TypesVar.stringValue(defaultValue))) {
			return defaultValue;
		}
		return decryptInt(encryptedValue, defaultValue);
	}

	protected IvParameterSpec getIv() {
		// The IV is one cipher block long (16 bytes for AES) and is copied from the start of a
		// constant string, so every value is encrypted with the same IV.
		byte[] iv = new byte[writer.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0,
				iv, 0, writer.getBlockSize());
		return new IvParameterSpec(iv);
	}

	public long getLong(String key, long defaultValue) {
		String encryptedValue = preferences.getString(toKey(key),
				TypesVar.stringValue(defaultValue));
		if (encryptedValue.equals(TypesVar.stringValue(defaultValue))) {
			return defaultValue;
		}
		return decryptLong(encryptedValue, defaultValue);
	}

	protected SecretKeySpec getSecretKey(String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The 32-byte digest from createKeyBytes becomes the key shared by all four ciphers.
		byte[] keyBytes = createKeyBytes(key);
		return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
	}

	public String getString(String key, String defaultValue) {
		String encryptedValue = preferences.getString(toKey(key),
				TypesVar.stringValue(defaultValue));
		// Same missing-entry check as getBoolean; with a null default the marker text is "null",
		// so an absent key returns null.
		if (encryptedValue.equals(TypesVar.stringValue(defaultValue))) {
			return defaultValue;
		}

		return decryptString(encryptedValue, defaultValue);
	}

	protected void initCiphers(String secureKey)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException {
		// Only the CBC value ciphers receive the IV; the ECB key ciphers are initialised without
		// one.
		IvParameterSpec ivSpec = getIv();
		SecretKeySpec secretKey = getSecretKey(secureKey);

		writer.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		reader.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);
		keyReader.init(Cipher.DECRYPT_MODE, secretKey);
	}

	public void putBoolean(String key, Boolean value) {

		if (value == null) {
			// In every typed put, a null value deletes the entry instead of storing anything.
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}

	
	/**
	 * Dispatches on runtime type. Other types and null are only logged, so a null here leaves the
	 * entry in place rather than removing it.
	 */
	public void putEasy(String key, Object value) {

		if (value instanceof String)
		{
			 putString(key,(String)value);
		}
		else if (value instanceof Integer)
		{
			 putInt(key,(Integer)value);
		}
		else if (value instanceof Long)
		{
			 putLong(key,(Long)value);
		}
		else if (value instanceof Boolean)
		{
			 putBoolean(key,(Boolean)value);
		}
		MyLog.debug("============ SecurePrefs - putEasy value :"+value+" - "+ (value == null ? null : value.getClass().getSimpleName()));


	}
	
	public void putInt(String key, Integer value) {

		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			// Numbers are stored as their decimal text, which decryptInt and decryptLong parse
			// back.
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}

	public void putLong(String key, Long value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}

	public void putString(String key, String value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			// The string is encrypted as given; an empty string is substituted inside convert, as
			// described there.
			putValue(toKey(key), value);
		}
	}

}
