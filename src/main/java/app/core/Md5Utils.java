/*
 * Computes lowercase hex MD5 digests of files, streams and strings, and compares two files by path
 * and then by digest. File and stream hashing share one static digest, so those two methods are
 * synchronized and hash one input at a time. md5Text builds its own digest and its own hex string
 * instead.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	protected static char hexChars[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * One digest shared by md5OfFile and md5OfStream, which take it in turn and reset it before
	 * each hash, so a read that failed partway leaves nothing in it. It stays null if MD5 is
	 * unavailable.
	 */
	protected static MessageDigest md5Digest = null;
	static {
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	public static synchronized String md5OfFile(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		byte[] buf = new byte[1024];
		int numRead = 0;
		md5Digest.reset();
		try {
			// read returns -1 at end of input, which ends the loop, and each chunk of up to 1024
			// bytes is fed to the digest.
			while ((numRead = fis.read(buf)) > 0) {
				md5Digest.update(buf, 0, numRead);
			}
		} finally {
			fis.close();
		}
		return toHex(md5Digest.digest());
	}

	public static synchronized String md5OfStream(InputStream is) throws IOException {
		byte[] buf = new byte[1024];
		int numRead = 0;
		md5Digest.reset();
		while ((numRead = is.read(buf)) > 0) {
			md5Digest.update(buf, 0, numRead);
		}
		// The stream is closed here after it has been read to the end, so callers cannot reuse it.
		is.close();
		return toHex(md5Digest.digest());
	}

	private static String toHex(byte[] bytes) {
		return toHex(bytes, 0, bytes.length);
	}

	private static String toHex(byte[] byteArray, int offset, int length) {
		final StringBuffer hexBuf = new StringBuffer(length * 2);
		final int end = offset + length;
		for (int i = offset; i < end; i++) {
			appendHexByte(byteArray[i], hexBuf);
		}
		return hexBuf.toString();
	}

	private static void appendHexByte(byte b, StringBuffer hexBuf) {
		// b is sign-extended to int, but masking with 0xf0 keeps 0..240, so the shift gives an
		// index 0..15; byte 0xA7 yields 'a' then '7'.
		final char high = hexChars[(b & 0xf0) >> 4];
		final char low = hexChars[b & 0x0f];
		hexBuf.append(high);
		hexBuf.append(low);
	}

	public static boolean sameContent(File lfile, File rfile) throws IOException {
		// Identical absolute paths count as equal without reading either file; otherwise both
		// files are hashed in full.
		return (lfile.getAbsolutePath().equals(rfile.getAbsolutePath()) ? true
				: TextUtils.equals(md5OfFile(lfile), md5OfFile(rfile)));
	}
	public static String md5Text(String text){
	   String md5;
	   // Null or empty text gives an empty string instead of a digest.
	   if (TextUtils.isEmpty(text)) {
		   md5 = "";
	   } else {
		   try
		   {
			   MessageDigest digest =
			   MessageDigest.getInstance("MD5");
			   byte[] bytes = digest.digest(text.getBytes());
			   String hex = "";
			   for(int j=0;j<bytes.length;j++){
				   // Masking with 0xff stops a negative byte from printing as eight digits (0xA7
				   // would give ffffffa7). One-digit results get a leading zero, so 0x05 becomes
				   // 05 and the 16-byte digest always gives 32 characters.
				   String byteHex = Integer.toHexString(bytes[j]&0xff);
		           if(byteHex.length()==1){
		        	   byteHex="0"+byteHex;
		           }
		           hex=hex+byteHex;
			   }
			   md5=hex;
			 }
			 catch(NoSuchAlgorithmException e){
				 e.printStackTrace();
				 md5="";
		       }
	   }
		 return md5;
	}
}
