/*
 * Checks that each WriteText call appends one line to a file in filePath. The file's name is
 * fileName with "_" and today's date inserted before its last four characters.
 */
package gov.va.ccrs.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class TextFileHelperTest {

    @Test
    public void writeTextAppendsLinesToTodaysFile() throws Exception {
        Properties config = new Properties();
        try (InputStream input = ClassLoader.getSystemResourceAsStream("config.properties")) {
            config.load(input);
        }
        String fileName = config.getProperty("fileName");
        // For example, a fileName of "log.txt" on 2026-12-15 gives "log_2026-12-15.txt".
        File file = new File(config.getProperty("filePath"), fileName.substring(0, fileName.length() - 4) + "_"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + fileName.substring(fileName.length() - 4));
        // Lines from earlier runs today would break the count of two, so the file is removed
        // first.
        file.delete();

        TextFileHelper.WriteText("first");
        TextFileHelper.WriteText("second");

        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Only the ": first" ending is checked; whatever WriteText writes before the colon is left
        // unchecked.
        assertTrue(lines.get(0), lines.get(0).endsWith(": first"));
        assertTrue(lines.get(1), lines.get(1).endsWith(": second"));
    }
}
