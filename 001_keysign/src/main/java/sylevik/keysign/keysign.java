/*
 * Signs an APK or zip file with a key loaded from a keystore file and reports the result as a
 * boolean. 签名 loads the keystore, takes the alias's private key and certificate, passes them to a
 * ZipSigner through a reflective setKeys call, and then signs the input file into the output path.
 * Any Exception along the way goes to handleException, which stores the stack traces in a static
 * field that 取错误日志 returns.
 */
package sylevik.keysign;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.PrivateKey;

import kellinwood.security.zipsigner.ZipSigner;
import kellinwood.security.zipsigner.optional.KeyStoreFileManager;

/** 重新封装apk签名 */

public final class keysign {
	
	/**
	 * Holds the trace text of the most recent failure; it stays null until a failure occurs, and a
	 * later successful call leaves it unchanged.
	 */
	private static String errorLog;

    /**
	@param KeyStorePath Jks签名信息路径
	@param KeyStorePass Jks签名信息密码
	@param KeyPass 别名密码
	@param Alias 别名
	@param InApkPath 输入的apk或zip路径
	@param OutApkPath 签名后的文件输出路径
	@return 返回一个boolean类型的结果,true为签名成功 */
	public static boolean 签名(String KeyStorePath , String KeyStorePass , String Alias , String KeyPass ,String InApkPath , String OutApkPath) {
		try {
			ZipSigner zipSigner = new ZipSigner();
            // A null password or an unreadable keystore throws here, which ends in a false result.
            KeyStore ks = KeyStoreFileManager.loadKeyStore(KeyStorePath, KeyStorePass.toCharArray());
			PrivateKey serverPrivateKey = (PrivateKey)ks.getKey(Alias, KeyPass.toCharArray());
			
			// setKeys is looked up and called by reflection
			Class<?> signerClass = null;
			try {signerClass = Class.forName("kellinwood.security.zipsigner.ZipSigner");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			Class<?> nameClass = null;
			try {nameClass = Class.forName("java.lang.String");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			Class<?> certificateClass = null;
			try {certificateClass = Class.forName("java.security.cert.X509Certificate");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			Class<?> privateKeyClass = null;
			try {privateKeyClass = Class.forName("java.security.PrivateKey");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			Class<?> algorithmClass = null;
			try {algorithmClass = Class.forName("java.lang.String");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			Class<?> byteArrayClass = null;
			try {byteArrayClass = Class.forName("[B");} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			// The parameter types must match setKeys exactly, or getMethod throws
			// NoSuchMethodException; an exception thrown inside setKeys arrives wrapped in
			// InvocationTargetException, and handleException also records its cause.
			Method m = signerClass.getMethod("setKeys" , new Class[]{nameClass , certificateClass , privateKeyClass , algorithmClass , byteArrayClass}); m.invoke(zipSigner,         
			"示例", ks.getCertificate(Alias), serverPrivateKey, "SHA1withRSA" ,null); 

			zipSigner.signZip(InApkPath, OutApkPath);
		} catch (Exception e) {
			handleException(e);
			return false;
		}
        return true;
	}
	
	private static void handleException(Throwable e) {
		e.printStackTrace();
		
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		Throwable cause = e.getCause();
		e.printStackTrace(printWriter);
		// Appends the trace of each cause after the top-level one, walking the chain until
		// getCause returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		errorLog = writer.toString();
	}
	
	public static String 取错误日志() {
		return errorLog;
	}
}
