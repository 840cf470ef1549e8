/*
 * Decompresses one gzip or zip file into an output file whose name comes from two extensions read
 * once from config.properties when the class loads. Both public methods build the output name
 * through formatOutputFileName, copy the data through a 1 KB buffer, and log any IOException
 * instead of throwing it.
 */
package gov.va.ccrs.helpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Level;

public class CompressionHelper {

    private static String _fileExt;
    private static String _unzipFileExt;

    static {
        Properties prop = new Properties();

        InputStream input = null;

        try {
            input = CompressionHelper.class.getClassLoader().getResourceAsStream("config.properties");
            prop.load(input);
            _fileExt = prop.getProperty("CompressfileExt");
            _unzipFileExt = prop.getProperty("UncompressfileExt");
        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cuts as many trailing characters as the compressed extension has, without checking that they
     * match, then adds the uncompressed extension unless the name already ends with it. With
     * extensions ".gz" and ".txt", "a.txt.gz" gives "a.txt" and "a.gz" gives "a.txt".
     */
    private static String formatOutputFileName(String fileName) {

        String outputFileName = fileName.substring(0, fileName.length() - _fileExt.length());
        if (!outputFileName.endsWith(_unzipFileExt)) {
            outputFileName = outputFileName.concat(_unzipFileExt);
        }

        return outputFileName;
    }

    public static void gzUnzip(String fileName) {


        byte[] buffer = new byte[1024];

        String outputFileName = formatOutputFileName(fileName);

        // Resources open in this order, so a missing input or a bad gzip header fails before the
        // output file is created or truncated.
        try (FileInputStream in = new FileInputStream(fileName);
                GZIPInputStream gzip = new GZIPInputStream(in);
                FileOutputStream out = new FileOutputStream(outputFileName)) {

            int len;
            while ((len = gzip.read(buffer)) > 0) {

                out.write(buffer, 0, len);
            }

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        }
    }

    public static void unZip(String fileName) {


        byte[] buffer = new byte[1024];

        String outputFileName = formatOutputFileName(fileName);

        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(fileName));
                FileOutputStream out = new FileOutputStream(outputFileName)) {

            // Moves to the first entry only, so later entries are ignored; an archive with no
            // entries yields an empty output file.
            zip.getNextEntry();
            int len;
            while ((len = zip.read(buffer)) > 0) {

                out.write(buffer, 0, len);
            }

        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        }
    }

}
