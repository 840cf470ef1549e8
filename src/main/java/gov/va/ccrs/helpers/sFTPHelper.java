/*
 * Downloads each remote file with the configured compressed extension from an SFTP folder into a
 * local target folder, then moves each one into a remote archive folder. getsFTPFiles drives the
 * sequence: connect a password session, open an sftp channel, empty the local folder, download and
 * archive, then close the channel and disconnect. All settings are read from config.properties
 * once at class load, and failures are logged rather than thrown.
 */
package gov.va.ccrs.helpers;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Level;

public class sFTPHelper {

    /**
     * A single JSch instance serves every connection; the known-hosts file is set on it each time
     * a session opens.
     */
    private static JSch _jsch = new JSch();
    private static String _sftpServer;
    private static String _sftpUser;
    private static String _sftpPassw;
    private static String _sftpPath;
    private static String _targetFolder;
    private static String _fileExt;
    private static String _sftpPort;
    private static String _sftpArchiveFolder;

    static {

        Properties prop = new Properties();

        try (InputStream input = ClassLoader.getSystemResourceAsStream("config.properties")) {
            prop.load(input);
            _sftpServer = prop.getProperty("sftpServer");
            _sftpUser = prop.getProperty("sftpUser");
            _sftpPassw = prop.getProperty("sftpPassword");
            _sftpPath = prop.getProperty("sftpPath");
            _targetFolder = prop.getProperty("targetFolder");
            _fileExt = prop.getProperty("CompressfileExt");
            _sftpPort = prop.getProperty("sftpServerPort");
            _sftpArchiveFolder = prop.getProperty("sftpArchiveFolderPath");
        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        }

    }

    private static void closeSession(Session session) {

        session.disconnect();

    }

    private static Channel openChannel(Session session) throws JSchException {

        Channel channel = session.openChannel("sftp");
        channel.connect();

        return channel;

    }

    private static void closeChannel(Channel channel) throws JSchException {

        channel.disconnect();

    }

    /**
     * Moves a file that was just downloaded from the remote path to the archive folder, both
     * resolved under the login's home directory. The move is skipped when the archive setting is
     * blank, equals the source path or is the root, so a file is not renamed onto itself. File
     * names are appended directly to both folder settings, so those settings are expected to end
     * with "/".
     */
    private static void archiveFiles(String fileName, ChannelSftp sftpChannel) throws SftpException, IOException {

        if (_sftpArchiveFolder.trim().length() > 0
                && !_sftpArchiveFolder.equals(_sftpPath)
                && !_sftpArchiveFolder.equals("/")) {
            String remoteFolder = sftpChannel.getHome();

            sftpChannel.cd(remoteFolder
                    + (remoteFolder.endsWith("/") ? "" : "/")
                    + _sftpPath);


            // Opening a read stream confirms the file is present before the rename; the stream is
            // closed without being read.
            InputStream ins = sftpChannel.get(fileName);

            if (ins != null) {
                ins.close();
                sftpChannel.rename(remoteFolder
                        + (remoteFolder.endsWith("/") ? "" : "/")
                        + _sftpPath + fileName,
                        remoteFolder
                        + (remoteFolder.endsWith("/") ? "" : "/")
                        + _sftpArchiveFolder + fileName);
            }
        }
    }

    private static ChannelSftp opensFTPChannel(Channel channel) throws SftpException {

        ChannelSftp sftpChannel = (ChannelSftp) channel;
        return sftpChannel;
    }

    private static void getAllsFTPFiles(ChannelSftp sftpChannel) throws SftpException, IOException {

        // A root setting leaves the channel in the login directory; any other value is resolved
        // from there.
        if (!_sftpPath.trim().equals("/")) {
            sftpChannel.cd(_sftpPath);
        }

        Vector<ChannelSftp.LsEntry> list = sftpChannel.ls("*" + _fileExt);

        for (ChannelSftp.LsEntry file : list) {
            // The local path is a plain concatenation, so the target folder setting needs a
            // trailing separator.
            sftpChannel.get(file.getFilename(), _targetFolder + file.getFilename());
            archiveFiles(file.getFilename(), sftpChannel);
        }

    }

    private static void exitsFTPChannel(ChannelSftp sftpChannel) {

        sftpChannel.exit();
    }

    private static void removeFilesFromLocalFolder() throws IOException {


        // The walk deletes files at every depth but leaves all folders in place; a missing folder
        // is created, which requires its parent to exist.
        Path path = Paths.get(_targetFolder);
        if (Files.exists(path)) {
            Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(
                        Path file,
                        BasicFileAttributes attrs) throws IOException {

                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }
            });
        } else {
            Files.createDirectory(path);

        }

    }

    private static Session openSftpConnection() throws JSchException {
        Session session;

        // All three credentials must be non-null and non-blank; otherwise a JSchException is
        // thrown and getsFTPFiles logs it.
        if (_sftpUser != null
                && _sftpServer != null
                && _sftpPassw != null
                && _sftpUser.trim().length() > 0
                && _sftpServer.trim().length() > 0
                && _sftpPassw.trim().length() > 0) {
            Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
            if (Files.exists(knownHosts)) {
                _jsch.setKnownHosts(knownHosts.toString());
            }

            session = _jsch.getSession(_sftpUser, _sftpServer);
            session.setPassword(_sftpPassw);

            Properties config = new Properties();
            // With strict checking, connect fails unless the server's key is in the known-hosts
            // file loaded above.
            config.put("StrictHostKeyChecking", "yes");
            session.setConfig(config);
            // A blank port keeps JSch's default port.
            if (_sftpPort.trim().length() > 0) {
                session.setPort(Integer.parseInt(_sftpPort));
            }
            session.connect();
        } else {
            throw new JSchException("The sFTP User, Password or Server name can't Empty");
        }

        return session;
    }

    public static void getsFTPFiles() {

        Session session = null;

        try {
            session = openSftpConnection();
            Channel channel = openChannel(session);
            ChannelSftp sftpChannel = opensFTPChannel(channel);
            // The local folder is emptied only after the connection and channel succeed, so a
            // failed connection leaves the previous downloads in place.
            removeFilesFromLocalFolder();
            getAllsFTPFiles(sftpChannel);
            exitsFTPChannel(sftpChannel);
            closeChannel(channel);
        } catch (JSchException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (SftpException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } catch (IOException ex) {
            LogHelper.Log(Level.ERROR, ex);
        } finally {
            // Runs on success and on failure, so the session is disconnected even when one of the
            // steps above threw.
            if (session != null && session.isConnected()) {
                closeSession(session);
            }
        }
    }
}
