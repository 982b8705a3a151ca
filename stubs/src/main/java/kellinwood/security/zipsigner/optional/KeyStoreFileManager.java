/*
 * Stand-in for Ken Ellinwood's zipsigner library, which no registry serves: only the member that
 * the two plug-ins call.
 */
package kellinwood.security.zipsigner.optional;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class KeyStoreFileManager {

    /** Loads a keystore file (JKS or PKCS12) with its password. */
    public static KeyStore loadKeyStore(String keystorePath, char[] password)
            throws IOException, GeneralSecurityException {
        return KeyStore.getInstance(new File(keystorePath), password);
    }
}
