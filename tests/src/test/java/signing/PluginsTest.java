/*
 * Runs one JUnit suite against both plug-ins by turning their static 签名 and 取错误日志 methods into
 * Signer and Supplier values. Before each test, a fresh JKS keystore is made with the JDK's
 * keytool and a two-entry zip is written into a temporary folder. One test signs the zip and
 * checks the result by reading it as a verified jar. The other passes a wrong password and then an
 * unknown alias, and checks the false result, the error log and the missing output.
 */
package signing;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import sylevik.keysign.keysign;
import zenvibex.u63d2u4ef6.u7b7eu540du63d2u4ef6;

/** Runs the same tests on both plug-ins, which offer the same jobs. */
@RunWith(Parameterized.class)
public class PluginsTest {

    /** The plug-ins' 签名. */
    interface Signer {
        boolean 签名(String keyStorePath, String keyStorePass, String alias, String keyPass, String in, String out);
    }

    /**
     * Each run is named by the plug-in's class name; the same name is matched against a stack
     * frame in failuresReturnFalseAndKeepTheirStackTrace.
     */
    @Parameters(name = "{0}")
    public static Object[][] plugins() {
        return new Object[][] {
            {keysign.class.getName(), (Signer) keysign::签名, (Supplier<String>) keysign::取错误日志},
            {u7b7eu540du63d2u4ef6.class.getName(), (Signer) u7b7eu540du63d2u4ef6::签名,
                    (Supplier<String>) u7b7eu540du63d2u4ef6::取错误日志},
        };
    }

    @Parameter(0)
    public String plugin;
    @Parameter(1)
    public Signer signer;
    @Parameter(2)
    public Supplier<String> errorLog;

    static {
        // JDK 17 treats SHA1withRSA jar signatures as unsigned; Android accepts them.
        Security.setProperty("jdk.jar.disabledAlgorithms", "");
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private static final String[] ENTRIES = {"classes.dex", "res/a.xml"};
    private String keyStore, in, out;

    @Before
    public void makeKeyStoreAndZip() throws Exception {
        keyStore = dir.getRoot() + "/test.jks";
        in = dir.getRoot() + "/in.zip";
        out = dir.getRoot() + "/out.apk";
        // The run must exit with 0. The store password and the key password differ, so a plug-in
        // that mixes them up fails the signing test.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore, "-storetype", "JKS", "-storepass", "storepass", "-keypass", "keypass",
                "-alias", "demo", "-keyalg", "RSA", "-dname", "CN=demo").inheritIO().start().waitFor());
        // Each entry holds its own name as bytes, which the signing test compares after signing.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(in))) {
            for (String name : ENTRIES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
    }

    @Test
    public void signsEveryEntryWithTheKeyStoreCertificate() throws Exception {
        assertTrue(signer.签名(keyStore, "storepass", "demo", "keypass", in, out));
        KeyStore ks = KeyStore.getInstance(new File(keyStore), "storepass".toCharArray());
        // The second argument turns on signature verification while the entries are read.
        try (JarFile jar = new JarFile(out, true)) {
            for (String name : ENTRIES) {
                JarEntry entry = jar.getJarEntry(name);
                assertEquals(name, new String(jar.getInputStream(entry).readAllBytes()));
                // getCodeSigners gives null until the entry's data has been read to the end, so
                // this check must come after readAllBytes above.
                assertEquals(ks.getCertificate("demo"), entry.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
            }
        }
    }

    @Test
    public void failuresReturnFalseAndKeepTheirStackTrace() {
        // A wrong store password fails while the keystore loads, before any key is fetched.
        assertFalse(signer.签名(keyStore, "wrong", "demo", "keypass", in, out));
        assertTrue(errorLog.get().contains("password was incorrect"));
        assertTrue(errorLog.get().contains("at " + plugin + ".签名"));
        // An unknown alias gives a null key, which must not sign.
        assertFalse(signer.签名(keyStore, "storepass", "nobody", "keypass", in, out));
        assertTrue(errorLog.get().contains("NullPointerException"));
        // Neither failed call may leave an output file.
        assertFalse(new File(out).exists());
    }
}
