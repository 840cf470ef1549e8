/*
 * Tests the decompression helpers against archives built in a JUnit temporary folder. Each test
 * compresses a fixed payload, calls the helper on the archive's path and compares the bytes of the
 * .txt file that appears beside it. The last test catches a failure that is reported through the
 * log rather than thrown. It does this by attaching a writer appender to LogHelper's log4j logger
 * around the call.
 */
package gov.va.ccrs.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressionHelperTest {

    /**
     * "twelve bytes" is ASCII, so it is exactly twelve bytes in any common default charset.
     */
    private static final byte[] DATA = "twelve bytes".getBytes();

    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(_temp.getRoot(), name).toPath());
    }

    @Test
    public void gzUnzipWritesTxtBesideBothNameForms() throws Exception {
        // Both a name with .txt before .gz and a bare .gz name are expected to give the same
        // data.txt.
        for (String name : new String[] {"data.txt.gz", "data.gz"}) {
            File gz = new File(_temp.getRoot(), name);
            try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
                out.write(DATA);
            }
            // Deleting the output before each pass keeps the second name form from passing on the
            // first pass's file.
            new File(_temp.getRoot(), "data.txt").delete();

            CompressionHelper.gzUnzip(gz.getPath());

            assertArrayEquals(name, DATA, read("data.txt"));
        }
    }

    @Test
    public void unZipWritesTheEntrysBytes() throws Exception {
        // A zip archive under a .txt.gz name. The entry name and the stripped archive name are
        // both z.txt, so this test cannot tell which one unZip uses for the output.
        File zip = new File(_temp.getRoot(), "z.txt.gz");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("z.txt"));
            out.write(DATA);
        }

        CompressionHelper.unZip(zip.getPath());

        assertArrayEquals(DATA, read("z.txt"));
    }

    @Test
    public void missingInputIsLoggedNotThrown() {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
        Logger.getLogger(LogHelper.class).addAppender(appender);
        try {
            CompressionHelper.gzUnzip(new File(_temp.getRoot(), "missing.gz").getPath());
        } finally {
            // The logger is static and shared, so the appender is removed even if the call throws,
            // keeping it out of later tests.
            Logger.getLogger(LogHelper.class).removeAppender(appender);
        }

        // With the pattern "%p %m%n", the captured text starts with the level and then the
        // message.
        assertTrue(log.toString(), log.toString().startsWith("ERROR Message: "));
    }
}
