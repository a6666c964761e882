/*
 * Current-time helpers: Unix seconds from the system clock, and strings in one fixed zone at
 * second, minute, hour or day precision.
 */
package prj.chameleon.channelapi.util;

import android.text.format.Time;

public class TimeUtil {

    public static long unixTime()
    {
        // Integer division truncates the milliseconds, so 12345678 ms gives 12345 s.
        return System.currentTimeMillis() / 1000L;
    }


    public static String now() {
        // Every formatter here uses the fixed zone UTC+8 ("Etc/GMT-8"), whatever the device zone is.
        Time localTime = new Time("Etc/GMT-8");
        localTime.setToNow();
        // Fields are zero-padded and hyphen-separated, giving the shape YYYY-MM-DD-hh-mm-ss.
        return localTime.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String nowYYDDMM() {
        Time localTime = new Time("Etc/GMT-8");
        localTime.setToNow();
        // Unlike now(), this joins date and time with a space and uses colons in the time:
        // YYYY-MM-DD hh:mm:ss.
        return localTime.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time localTime = new Time("Etc/GMT-8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time localTime = new Time("Etc/GMT-8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time localTime = new Time("Etc/GMT-8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d");
    }

}
