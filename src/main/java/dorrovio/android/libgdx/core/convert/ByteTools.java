package dorrovio.android.libgdx.core.convert;

import java.nio.charset.Charset;

public class ByteTools {
    /**
     * UTF-8 is fixed, so both methods round-trip whatever the device's default charset is.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * UTF-8 bytes of the string
     */
    public static byte[] stringToBytes(String string) {
        // A null string throws NullPointerException.
        return string.getBytes(CHARSET);
    }

    /**
     * String read from UTF-8 bytes
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, CHARSET);
    }
}
