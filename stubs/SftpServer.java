/*
 * Stand-in for the SFTP server that sFTPHelper downloads from: not part of the library. It hands
 * on to Apache MINA SSHD, serving the folder given as its argument over SFTP to sftpUser with
 * sftpPassword on sftpServerPort, all read from the same config.properties as the helpers. The
 * host key is kept in sftp-hostkey.ser in the working folder so that it stays the same between
 * starts. It creates the sftpPath and sftpArchiveFolderPath folders under the served folder.
 *
 * Run from the project folder after the build (see README.md):
 *   java -cp "target/classes:$(cat target/classpath.txt)" stubs/SftpServer.java sftp-root
 */
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpServer {

    public static void main(String[] args) throws Exception {
        Properties prop = new Properties();
        try (InputStream input = ClassLoader.getSystemResourceAsStream("config.properties")) {
            prop.load(input);
        }
        Path root = Paths.get(args[0]).toAbsolutePath();
        Files.createDirectories(root.resolve(prop.getProperty("sftpPath")));
        Files.createDirectories(root.resolve(prop.getProperty("sftpArchiveFolderPath")));

        SshServer server = SshServer.setUpDefaultServer();
        server.setPort(Integer.parseInt(prop.getProperty("sftpServerPort").trim()));
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get("sftp-hostkey.ser")));
        server.setPasswordAuthenticator((user, password, session) -> user.equals(prop.getProperty("sftpUser"))
                && password.equals(prop.getProperty("sftpPassword")));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        System.out.println("SFTP stand-in serving " + root + " on port " + server.getPort());
        Thread.currentThread().join();
    }
}
