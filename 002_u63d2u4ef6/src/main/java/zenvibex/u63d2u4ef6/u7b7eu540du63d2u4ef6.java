/*
 * Signs an APK (zip) file with a private key and certificate read from a Java keystore, using the
 * ZipSigner library, and reports the outcome as a boolean. 签名 loads the keystore and takes the key
 * and certificate for one alias. It hands them to the signer, then signs the input file into the
 * output file. Any Exception along the way is turned by 异常处理 into trace text kept in the static
 * 错误日志, which 取错误日志 returns afterward.
 */
package zenvibex.u63d2u4ef6;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import kellinwood.security.zipsigner.ZipSigner;
import kellinwood.security.zipsigner.optional.KeyStoreFileManager;

public final class u7b7eu540du63d2u4ef6 {

    /**
     * Shared by all callers; null until the first failure. A later successful call to 签名 does not
     * clear it, so it still holds the last failure.
     */
    private static String 错误日志;

    /*返回最后一个错误的详细信息*/
    public static String 取错误日志() {
        return u7b7eu540du63d2u4ef6.错误日志;
    }

    /**
     * Prints the trace to standard error and also renders it into a string stored in 错误日志,
     * replacing any earlier entry.
     */
    private static void 异常处理(Throwable e) {
        e.printStackTrace();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);

        // printStackTrace already includes the "Caused by" sections, so this loop appends each
        // cause's trace a second time on its own.
        Throwable c = e.getCause();
        while (c != null) {
            c.printStackTrace(printWriter);
            c = c.getCause();
        }

        printWriter.close();
        u7b7eu540du63d2u4ef6.错误日志 = stringWriter.toString();
    }

    /*
        keyStoreFilePath: java证书文件路径
        keyStorePassword: java证书文件密码
        keyAlias: java证书文件中密钥别名
        keyPassword: java证书文件中密钥访问密码
        inputZipFilePath: 需要签名的APK文件路径
        outputZipFilePath: 签名后的APK文件保存路径
    */
    public static boolean 签名(
            String keyStoreFilePath,
            String keyStorePassword,
            String keyAlias,
            String keyPassword,
            String inputZipFilePath,
            String outputZipFilePath) {
        try {
            ZipSigner zipSigner = new ZipSigner();
            KeyStore keyStore = KeyStoreFileManager.loadKeyStore(keyStoreFilePath, keyStorePassword.toCharArray());
            // If the entry is not a private key, the cast throws ClassCastException, which the
            // outer catch turns into a false result.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, keyPassword.toCharArray());
            Certificate certificate = keyStore.getCertificate(keyAlias);
            // setKeys is found by reflection, so the plain Certificate can be passed where
            // X509Certificate is declared. Method.invoke checks the type at run time, so a
            // non-X.509 certificate throws IllegalArgumentException and 签名 returns false.
            Class zipSignerClass = null;
            try {
                zipSignerClass = Class.forName("kellinwood.security.zipsigner.ZipSigner");
            } catch (ClassNotFoundException e) {
                // NoClassDefFoundError is an Error, not an Exception, so it escapes the outer
                // catch and reaches the caller instead of producing false.
                throw new NoClassDefFoundError(e.getMessage());
            }
            // 参数类型: (String, X509Certificate, PrivateKey, String, byte[])
            Class[] parameterTypes = new Class[5];
            try {
                parameterTypes[0] = Class.forName("java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try {
                parameterTypes[1] = Class.forName("java.security.cert.X509Certificate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try {
                parameterTypes[2] = Class.forName("java.security.PrivateKey");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try {
                parameterTypes[3] = Class.forName("java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            try {
                // "[B" is the JVM binary name of byte[], the fifth setKeys parameter.
                parameterTypes[4] = Class.forName("[B");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            // The arguments follow the parameter order built above, and the byte[] argument is
            // null.
            zipSignerClass.getMethod("setKeys", parameterTypes).invoke(zipSigner, "示例", certificate, privateKey, "SHA1withRSA", null);
            zipSigner.signZip(inputZipFilePath, outputZipFilePath);
        } catch (Exception e) {
            u7b7eu540du63d2u4ef6.异常处理(e);
            return false;
        }
        // Reached only when both setKeys and signZip returned without throwing.
        return true;
    }
}
