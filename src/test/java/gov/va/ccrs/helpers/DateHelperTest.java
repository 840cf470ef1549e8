/*
 * Checks DateHelper's conversions in both directions with an explicit pattern: a null date gives
 * the empty string, and text that does not parse gives null.
 */
package gov.va.ccrs.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateHelperTest {

    /**
     * GregorianCalendar months count from zero, so 11 is December: 15 December 2026 at local
     * midnight.
     */
    private static final Date DATE = new GregorianCalendar(2026, 11, 15).getTime();

    @Test
    public void toStringUsesTheGivenFormat() {
        assertEquals("12/15/2026", DateHelper.toString(DATE, "MM/dd/yyyy"));
        assertEquals("", DateHelper.toString(null, "MM/dd/yyyy"));
    }

    @Test
    public void toDateReadsTheGivenFormatAndRejectsBadText() {
        assertEquals(DATE, DateHelper.toDate("15.12.2026", "dd.MM.yyyy"));
        // February 30 must give null, so parsing is expected to be strict rather than rolled into
        // March.
        assertNull(DateHelper.toDate("2024-02-30", "yyyy-MM-dd"));
        assertNull(DateHelper.toDate("", "yyyy-MM-dd"));
        assertNull(DateHelper.toDate(null, "yyyy-MM-dd"));
    }
}
