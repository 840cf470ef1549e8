/*
 * Appends timestamped lines to a daily log file whose folder and base name come from
 * config.properties. WriteText runs four steps in a fixed order: derive today's file name, make
 * sure the folder exists, create the file if missing, then append. The steps pass their results
 * through static fields rather than return values, so that order is required. IO errors are
 * logged, not thrown.
 */
package gov.va.ccrs.helpers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Level;

/**
 * This class is used to write Text to a File
 */
public class TextFileHelper {

    /**
     * Holds the folder after createFolderIfDoesntExist and the target file after createFile;
     * writeText uses the file.
     */
    private static File _file;
    private static String _fileName = "";
    /**
     * The undated configured name; each day's name is rebuilt from it, so dates never stack up in
     * the name.
     */
    private static String _configFileName = "";
    private static String _filePath = "";
    /**
     * True when createFile has just made the file, which tells writeText to skip the leading
     * newline.
     */
    private static boolean _isNew = false;

    static {

        Properties prop = new Properties();
        InputStream input = null;
        try {
            input = TextFileHelper.class.getClassLoader().getResourceAsStream("config.properties");
            prop.load(input);
            _filePath = prop.getProperty("filePath");
            _fileName = prop.getProperty("fileName");
            _configFileName = _fileName;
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
     * Inserts "_" plus today's yyyy-MM-dd before the last four characters of the configured name,
     * which assumes a four-character extension: "app.txt" becomes "app_<date>.txt". It is skipped
     * when today's date is already in the name, so repeated calls on the same day reuse one file.
     */
    private static void formatFileName() {

        String dateFormatted = new SimpleDateFormat("yyyy-MM-dd").format(new Date());


        if (!_fileName.contains(dateFormatted)) {
            String fileName = _configFileName.substring(0, _configFileName.length() - 4);
            String fileExt = _configFileName.substring(_configFileName.length() - 4);
            fileName = fileName.concat("_").concat(dateFormatted).concat(fileExt);
            _fileName = fileName;
        }

    }

    private static void createFolderIfDoesntExist() throws IOException {
        _file = new File(_filePath);
        if (!_file.exists()) {
            // mkdir creates only the last path level, so the parent folder must already exist.
            _file.mkdir();
        }
    }

    private static void createFile() throws IOException {
        _file = new File(_filePath, _fileName);
        if (!_file.exists()) {
            _file.createNewFile();
            _isNew = true;
        } else {
            _isNew = false;
        }

    }

    private static void writeText(String text) throws IOException {
        try {
            try (FileWriter fileWriter = new FileWriter(_file.getAbsoluteFile(), true);
                    BufferedWriter buffWriter = new BufferedWriter(fileWriter);) {

                // A newline is written before each entry rather than after it, so a new file
                // starts without a blank line and the last entry has no trailing newline.
                if (!_isNew) {
                    buffWriter.newLine();
                }

                // Prefixes the entry with the current time in month-day-year hour:minute:second
                // form, followed by a colon.
                buffWriter.write(new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date()).concat(": ").concat(text));
            }

        } catch (IOException ex) {
            throw ex;
        }
    }

    public static void WriteText(String text) {



        try {

            formatFileName();
            createFolderIfDoesntExist();
            createFile();
            writeText(text);
        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        }


    }
}
