/*
 * Converts between Date and String, returning an empty string or null instead of throwing.
 */
package gov.va.ccrs.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is used to convert dates to String and from String to Date
 */
public class DateHelper {

    public static String toString(Date date) {
        String strDate = "";
        if (date != null) {
            // Uses Date's default toString layout, not a caller-supplied pattern.
            strDate = date.toString();
        }
        return strDate;
    }

    public static String toString(Date date, String format) {
        String strDate = "";
        try {
            if (date != null) {
                strDate = new SimpleDateFormat(format).format(date);
            }
        } catch (Exception ex) {
            // An invalid pattern ends up here and yields an empty string.
            strDate = "";
        }
        return strDate;
    }

    public static Date toDate(String strDate, String format) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Strict parsing rejects out-of-range fields, so "02-30-2020" with "MM-dd-yyyy" returns
        // null instead of rolling over into March.
        sdf.setLenient(false);
        try {
            // A null input throws here and is caught, so null, empty and unparsable strings all
            // give null.
            if (strDate.length() > 0) {
                date = sdf.parse(strDate);
            }
        } catch (Exception ex) {
            date = null;
        }

        return date;
    }
}
