/*
 * Stand-in for Ken Ellinwood's zipsigner library, which no registry serves: only the members that
 * the two plug-ins call. Signing (JAR signing, the v1 scheme) is handed on to the JDK's JarSigner.
 */
package kellinwood.security.zipsigner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

public class ZipSigner {

    private X509Certificate certificate;
    private PrivateKey privateKey;
    private String signatureAlgorithm;

    /** The name and the signature block template are not needed by the JDK's signer. */
    public void setKeys(String name, X509Certificate certificate, PrivateKey privateKey,
            String signatureAlgorithm, byte[] signatureBlockTemplate) {
        this.certificate = certificate;
        this.privateKey = privateKey;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /** Writes a signed copy of the input: every entry unchanged, plus the manifest and signature. */
    public void signZip(String inputZipFilename, String outputZipFilename)
            throws IOException, GeneralSecurityException {
        // A null key or certificate throws here, before the output file is made.
        JarSigner signer = new JarSigner.Builder(privateKey,
                CertificateFactory.getInstance("X.509").generateCertPath(List.of(certificate)))
                .signatureAlgorithm(signatureAlgorithm)
                .build();
        try (ZipFile in = new ZipFile(inputZipFilename);
                OutputStream out = new FileOutputStream(outputZipFilename)) {
            signer.sign(in, out);
        }
    }
}
