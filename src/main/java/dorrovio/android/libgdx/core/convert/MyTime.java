/*
 * Static helpers that read the current time, format instants with a SimpleDateFormat pattern, and
 * convert minutes, hours or days into milliseconds.
 */
package dorrovio.android.libgdx.core.convert;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTime {
    public static long getCurrentMs() {
        return System.currentTimeMillis();
    }

    /**
     * The Time is built in the default time zone and set to the current millisecond clock.
     */
    public static Time getCurrentTime() {
        Time time = new Time();
        time.set(getCurrentMs());
        return time;
    }
    /**
     * Formats the current moment in the default locale and time zone; an invalid pattern throws
     * here, unlike in getDateFromMs.
     */
    public static String getFormatedTime(String format)
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(c.getTime());
    }

    public static String getDateFromMs(long millis,String format)
    {
        //format ex: yyyy-MM-dd
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(new Date(millis));
        } catch (Exception e)
        {
            // Any failure, such as an invalid pattern, yields this fixed marker text instead of an
            // exception.
            return "0000-00-00 error";
        }

    }

    public static long getMsFromMinutes(long min) {
        return min * 60 * 1000;
    }

    public static long getMsFromHours(long hr) {
        return hr * 60 * 60 * 1000;
    }

    public static long getMsFromDays(long days) {
        // The arithmetic is done in long, e.g. 2 days -> 2*24*60*60*1000 = 172800000 ms.
        return days * 24 * 60 * 60 * 1000;
    }
}
