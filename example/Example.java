/*
 * A short caller of the helpers: fetches the compressed files from the SFTP server, decompresses
 * each one downloaded into targetFolder and records it in the dated text file and the log.
 *
 * Run from the project folder after the build (see README.md):
 *   java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java
 */
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;

import gov.va.ccrs.helpers.CompressionHelper;
import gov.va.ccrs.helpers.DateHelper;
import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.TextFileHelper;
import gov.va.ccrs.helpers.sFTPHelper;

public class Example {

    public static void main(String[] args) throws Exception {
        Properties prop = new Properties();
        // The config comes from the system class path; if config.properties is missing, the stream
        // is null and Properties.load throws a NullPointerException before any download starts.
        try (InputStream input = ClassLoader.getSystemResourceAsStream("config.properties")) {
            prop.load(input);
        }
        // The date is formatted once, so every log line and the closing line of the run carry the
        // same day.
        String today = DateHelper.toString(new Date(), "MM/dd/yyyy");
        LogHelper.Log(Level.INFO, "Fetching files on " + today);

        sFTPHelper.getsFTPFiles();

        // Only names ending in CompressfileExt are taken. listFiles returns null when targetFolder
        // is not a readable folder, and the loop below treats that as no files.
        File[] files = new File(prop.getProperty("targetFolder")).listFiles(
                (folder, name) -> name.endsWith(prop.getProperty("CompressfileExt")));
        for (File file : files == null ? new File[0] : files) {
            CompressionHelper.gzUnzip(file.getPath());
            TextFileHelper.WriteText("Decompressed " + file.getName());
            LogHelper.Log(Level.INFO, "Decompressed " + file.getName() + " on " + today);
        }
        TextFileHelper.WriteText("Run of " + today + " done");
    }
}
