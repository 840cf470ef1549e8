/*
 * Runs sFTPHelper.getsFTPFiles against an in-process Apache MINA SSHD server set up from the same
 * config.properties: port, user, password, and the inbox and archive paths served from a temporary
 * root. Setup seeds the inbox with two .gz files and one .txt. It also seeds the real targetFolder
 * from the config with old.txt, so the tests can see whether the helper emptied it. user.home is
 * pointed at a temporary folder so each test controls known_hosts, and it is restored afterwards.
 */
package gov.va.ccrs.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SFTPHelperTest {

    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private final Properties _config = new Properties();
    /**
     * Saved so stopServer can restore it; otherwise later tests in the same JVM would see the
     * temporary home.
     */
    private final String _userHome = System.getProperty("user.home");
    private SshServer _server;
    private KeyPair _hostKey;
    private Path _inbox;
    private Path _archive;
    private File _target;

    @Before
    public void startServer() throws Exception {
        try (InputStream input = ClassLoader.getSystemResourceAsStream("config.properties")) {
            _config.load(input);
        }
        Path root = _temp.newFolder("root").toPath();
        _inbox = Files.createDirectories(root.resolve(_config.getProperty("sftpPath")));
        _archive = Files.createDirectories(root.resolve(_config.getProperty("sftpArchiveFolderPath")));
        // The assertions expect the two .gz files to be downloaded and archived, and c.txt to stay
        // in the inbox.
        Files.write(_inbox.resolve("a.gz"), new byte[] {1, 2, 3});
        Files.write(_inbox.resolve("b.txt.gz"), new byte[] {4, 5});
        Files.write(_inbox.resolve("c.txt"), new byte[] {6});

        _target = new File(_config.getProperty("targetFolder"));
        _target.mkdirs();
        // targetFolder is a real folder taken from the config, not a temporary one. Clearing it
        // first leaves only what this setup puts there.
        for (File file : _target.listFiles()) {
            file.delete();
        }
        Files.write(new File(_target, "old.txt").toPath(), new byte[] {7});

        // Built without a path, this provider keeps its generated key in memory. It is kept so the
        // same key pair can be read back after the server starts.
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        _server = SshServer.setUpDefaultServer();
        _server.setPort(Integer.parseInt(_config.getProperty("sftpServerPort")));
        _server.setKeyPairProvider(keys);
        _server.setPasswordAuthenticator((user, password, session) -> user.equals(_config.getProperty("sftpUser"))
                && password.equals(_config.getProperty("sftpPassword")));
        _server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        _server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        _server.start();
        // Read after start, when the server has generated the key, so known_hosts can name exactly
        // the key it presents.
        _hostKey = keys.loadKeys(null).iterator().next();

        // Set only after the temporary folders are made, so no leftover known_hosts from the real
        // home is visible to the helper.
        System.setProperty("user.home", _temp.newFolder("home").getPath());
    }

    @After
    public void stopServer() throws Exception {
        System.setProperty("user.home", _userHome);
        _server.stop(true);
    }

    /**
     * File.list gives no fixed order, so the names are sorted before arrays are compared.
     */
    private static String[] names(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void getsFTPFilesDownloadsIntoEmptiedTargetAndArchives() throws Exception {
        // "[localhost]:port key" is the OpenSSH known_hosts form for a non-default port, trusting
        // this run's host key.
        Path knownHosts = Files.createDirectories(Paths.get(System.getProperty("user.home"), ".ssh")).resolve("known_hosts");
        Files.write(knownHosts, Collections.singletonList("[localhost]:" + _server.getPort() + " "
                + PublicKeyEntry.toString(_hostKey.getPublic())));

        sFTPHelper.getsFTPFiles();

        // Exactly the two archives, with old.txt gone, shows the target was emptied before
        // downloading.
        assertArrayEquals(new String[] {"a.gz", "b.txt.gz"}, names(_target));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(_target, "a.gz").toPath()));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(_target, "b.txt.gz").toPath()));
        // Each downloaded file is expected in the archive folder and gone from the inbox.
        assertArrayEquals(new String[] {"a.gz", "b.txt.gz"}, names(_archive.toFile()));
        assertArrayEquals(new String[] {"c.txt"}, names(_inbox.toFile()));
    }

    @Test
    public void getsFTPFilesRefusesUnknownHostKey() {
        // The fresh home has no known_hosts, so the host key is unknown. The call is expected to
        // return without throwing, leaving the target untouched and all three inbox files in
        // place.
        sFTPHelper.getsFTPFiles();

        assertArrayEquals(new String[] {"old.txt"}, names(_target));
        assertEquals(3, _inbox.toFile().list().length);
    }
}
