/*
 * The host's part: signs the input with each plug-in and prints true, or false and its error log.
 * Arguments: keystore, keystore password, alias, key password, input, output 1, output 2.
 */
import sylevik.keysign.keysign;
import zenvibex.u63d2u4ef6.u7b7eu540du63d2u4ef6;

public class Sign {
    public static void main(String[] a) {
        // Arguments 0 to 3 open the key. Both plug-ins sign the same input a[4], but each writes
        // its own output (a[5] and a[6]), so neither overwrites the other.
        boolean signed = keysign.签名(a[0], a[1], a[2], a[3], a[4], a[5]);
        // The error log is read only when signing returned false.
        System.out.println("keysign: " + signed + (signed ? "" : "\n" + keysign.取错误日志()));
        signed = u7b7eu540du63d2u4ef6.签名(a[0], a[1], a[2], a[3], a[4], a[6]);
        System.out.println("u7b7eu540du63d2u4ef6: " + signed
                + (signed ? "" : "\n" + u7b7eu540du63d2u4ef6.取错误日志()));
    }
}
