/*
 * Lenient converters from strings to booleans, numbers, classes and Android resource ids. Each one
 * catches failures, logs them through MyLog and returns a default (false, 0, null or the caller's
 * fallback) instead of throwing. SecurePreferences calls isInt before intValue and isLong before
 * longValue, so a value is checked before it is parsed.
 */
package dorrovio.android.libgdx.core.convert;

import android.content.Context;

import dorrovio.android.libgdx.core.utils.MyLog;

public class TypesVar {
    ///////////// String methods //////////////////

    /**
     * Transform string to boolean
     */
    public static boolean booleanValue(String string) {
        boolean bool = false;

        try {
            // Boolean.valueOf is true only for "true" in any letter case, so null, "yes" or "1"
            // all give false.
            bool = Boolean.valueOf(string);
        } catch (Exception e) {
            MyLog.error("String : " + string + " - Error : " + e.toString());
        }
        return bool;
    }
    /**
     * Returns null, after logging an error, when no class with this fully qualified name can be
     * loaded, so callers must check for null.
     */
    public static Class<?> getClassFromString(String classname)
    {
        Class<?> cls = null;
        try {
            cls = Class.forName(classname);
            MyLog.debug("============= getClassFromString  class found : "+classname);
        } catch (ClassNotFoundException e) {
            MyLog.error("============= getClassFromString  class not found error : "+e.toString());
        }
        return cls;
    }
    /**
     * Looks the resource up in the calling app's own package.
     */
    public static int getResourceIdWithString(Context context,String resourceId, TypeR typeRes) {
        return getResourceIdWithString( context, resourceId,  typeRes, context.getPackageName());

    }
    public enum TypeR {DRAWABLE,RAW,STRING,ID,COLOR}
    /**
     * Maps the TypeR constant to its resource type name, then asks Resources.getIdentifier. The
     * result is 0 when nothing matches, e.g. ("icon", DRAWABLE) gives 0 if no drawable named icon
     * exists. Any exception, such as a null typeRes reaching the switch, is logged and also yields
     * 0.
     */
    public static int getResourceIdWithString(Context context,String resourceId, TypeR typeRes,String packageName) {

        String ext = "";
        int value = 0;
        try {
            switch (typeRes) {
                case DRAWABLE:
                    ext = "drawable";
                    break;
                case RAW:
                    ext = "raw";
                    break;
                case STRING:
                    ext = "string";
                    break;
                case ID:
                    ext = "id";
                    break;
                case COLOR:
                    ext = "color";
                    break;
                default:
                    break;
            }

            value = context.getResources().getIdentifier(resourceId, ext, packageName);
            MyLog.debug("============= getResourceIdWithString - id: " + resourceId + " - idInt: " + value+" typeRes : "+ext);
        } catch (Exception e) {
            MyLog.error("============= getResourceIdWithString - id: " + resourceId + " typeRes : "+ext+" - error : "+ e.toString());
        }

        return value;

    }
    /**
     * A string holding only whitespace is not treated as empty.
     */
    public static boolean isNullOrEmpty(String val)
    {
        if  (val == null || val.isEmpty()) return true;
        return false;
    }
    /**
     * Check whether a string is an int
     */
    public static boolean isInt(String number) {
        // parseInt accepts an optional sign and decimal digits within int range, so "2147483648"
        // and "1.0" return false. Every false result is also logged as an error.
        try {
            Integer.parseInt(number);
            return true;
        } catch (Exception e) {
            MyLog.error("number : " + number + " - Error : " + e.toString());
        }
        return false;
    }

    /**
     * Check whether a string is a long
     */
    public static boolean isLong(String number) {
        // Same rules as isInt, but with long range.
        try {
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            MyLog.error("number : " + number + " - Error : " + e.toString());
        }
        return false;
    }

    /**
     * Check whether a string is "true" or "false", ignoring case
     */
    public static boolean isBoolean(String string) {
        if (string == null)
            return false;
        try {
            if (
                    string.isEmpty()
                    ) return false;
            // Lowercasing lets "TRUE" or "False" pass. Surrounding spaces are not trimmed, so "
            // true" fails.
            String testString = string.toLowerCase();
            if ("true".equals(testString) || "false".equals(testString))
                return true;
        } catch (Exception e) {
            MyLog.error("TypesVar isBoolean : value = " + string + " - Error : " + e.toString());
        }
        return false;
    }

    /**
     * Transform string to int
     */
    public static int intValue(String string) {
        return intValue( string, 0);
    }

    /**
     * On a parse failure or a null string, defaultValue is returned, e.g. intValue("12x", -1) is
     * -1.
     */
    public static int intValue(String string, int defaultValue) {
        int value = defaultValue;

        try {
            value = Integer.valueOf(string);
        } catch (Exception e) {
            MyLog.error("number : " + string + " - Error : " + e.toString());
        }
        return value;
    }

    /**
     * Transform string to Integer
     */
    public static Integer integerValue(String string) {
        return integerValue( string, 0);
    }

    /**
     * The defaultValue parameter doubles as the result slot and is overwritten only when parsing
     * succeeds. A null default therefore passes through unchanged when parsing fails.
     */
    public static Integer integerValue(String string, Integer defaultValue) {

        try {
            defaultValue = Integer.valueOf(string);
        } catch (Exception e) {
            MyLog.error("number : " + string + " - Error : " + e.toString());
        }
        return defaultValue;

    }

    /**
     * Transform string to long
     */
    public static long longValue(String string) {
        return longValue( string, 0);
    }

    /**
     * Transform string to long
     */
    public static long longValue(String string,long defaultValue) {

        // Same pattern as integerValue: defaultValue is replaced only when Long.valueOf succeeds.
        try {
            defaultValue = Long.valueOf(string);
        } catch (Exception e) {
            MyLog.error("number : " + string + " - Error : " + e.toString());
        }
        return defaultValue;

    }

    /**
     * Transform object to string
     */
    public static String stringValue(Object string) {
        String value = "";

        try {
            // String.valueOf(Object) returns the text "null" for a null reference, so
            // SecurePreferences turns a null default into "null".
            value = String.valueOf(string);
        } catch (Exception e) {
            MyLog.error("String :"+" - Error : " + e.toString());
        }
        return value;
    }

}
