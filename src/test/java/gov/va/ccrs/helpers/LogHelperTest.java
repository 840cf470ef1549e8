/*
 * Checks what LogHelper writes to its log4j logger. An appender is attached before each test and
 * removed after it, so the captured text holds only that test's records. The pattern "%p %m|" ends
 * each record with a bar instead of a newline, so a sequence of records compares as one string.
 */
package gov.va.ccrs.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogHelperTest {

    private final StringWriter _log = new StringWriter();
    private WriterAppender _appender;

    @Before
    public void addAppender() {
        _appender = new WriterAppender(new PatternLayout("%p %m|"), _log);
        Logger.getLogger(LogHelper.class).addAppender(_appender);
    }

    @After
    public void removeAppender() {
        Logger.getLogger(LogHelper.class).removeAppender(_appender);
    }

    @Test
    public void levelsMapToTheirMethodAndAllOffToFatal() throws Exception {
        LogHelper.Log(Level.WARN, "careful");
        LogHelper.Log(Level.ALL, "all");
        LogHelper.Log(Level.OFF, "off");

        // WARN goes through unchanged, while both ALL and OFF come out as FATAL.
        assertEquals("WARN careful|FATAL all|FATAL off|", _log.toString());
    }

    @Test
    public void exceptionWritesMessageAndStackTraceLines() {
        LogHelper.Log(Level.ERROR, new IOException("boom"));

        String text = _log.toString();
        // An exception becomes "Message: " plus its message, a line separator, then "Stack Trace:
        // " with the first frame as class.method. Here that frame is this test method, where the
        // exception was created.
        assertTrue(text, text.startsWith("ERROR Message: boom" + System.lineSeparator()
                + "Stack Trace: gov.va.ccrs.helpers.LogHelperTest.exceptionWritesMessageAndStackTraceLines"));
    }
}
