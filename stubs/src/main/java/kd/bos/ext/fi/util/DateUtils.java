// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.ext.fi.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date getCurrentDate() {
        return new Date();
    }

    /** First instant of the date's month. */
    public static Date getMinMonthDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Last instant of the date's month. */
    public static Date getMaxMonthDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getMinMonthDate(date));
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }
}
