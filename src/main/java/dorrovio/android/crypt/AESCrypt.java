/*
 * Final class whose only constructor is private, so it can be neither instantiated nor subclassed.
 */
package dorrovio.android.crypt;

public final class AESCrypt {
	private AESCrypt() {};
}
