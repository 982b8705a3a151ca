package zenvibex.u63d2u4ef6;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class u7b7eu540du63d2u4ef6Test {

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
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore, "-storetype", "JKS", "-storepass", "storepass", "-keypass", "keypass",
                "-alias", "demo", "-keyalg", "RSA", "-dname", "CN=demo").inheritIO().start().waitFor());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(in))) {
            for (String name : ENTRIES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
    }

    @Test
    public void signsEveryEntryWithTheKeyStoreCertificate() throws Exception {
        assertTrue(u7b7eu540du63d2u4ef6.签名(keyStore, "storepass", "demo", "keypass", in, out));
        KeyStore ks = KeyStore.getInstance(new File(keyStore), "storepass".toCharArray());
        try (JarFile jar = new JarFile(out, true)) {
            for (String name : ENTRIES) {
                JarEntry entry = jar.getJarEntry(name);
                assertEquals(name, new String(jar.getInputStream(entry).readAllBytes()));
                assertEquals(ks.getCertificate("demo"), entry.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
            }
        }
    }

    @Test
    public void failuresReturnFalseAndKeepTheirStackTrace() {
        assertFalse(u7b7eu540du63d2u4ef6.签名(keyStore, "wrong", "demo", "keypass", in, out));
        assertTrue(u7b7eu540du63d2u4ef6.取错误日志().contains("password was incorrect"));
        assertTrue(u7b7eu540du63d2u4ef6.取错误日志().contains("at zenvibex.u63d2u4ef6.u7b7eu540du63d2u4ef6.签名"));
        // An unknown alias gives a null key, which must not sign.
        assertFalse(u7b7eu540du63d2u4ef6.签名(keyStore, "storepass", "nobody", "keypass", in, out));
        assertTrue(u7b7eu540du63d2u4ef6.取错误日志().contains("NullPointerException"));
        assertFalse(new File(out).exists());
    }
}
