/*
 * Computes MD5 digests of a file or of a UTF-8 string and returns them as lowercase hex. For a
 * file, errors are printed and null is returned, and the stream is closed in finally.
 */
package com.tortavan.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {

	public static String getMD5(File f) {
		FileInputStream fis = null;
		String md5Value = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(f);
			byte[] buffer = new byte[2048];
			int length = -1;
			// Reads in 2048-byte chunks, so memory use does not grow with the file size.
			while ((length = fis.read(buffer)) != -1) {
				md5.update(buffer, 0, length);
			}
			byte[] b = md5.digest();
			md5Value = byteToHexStringSingle(b);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Null whenever an exception occurred, for example when the file cannot be opened.
		return md5Value;
	}

	public static String getMD5(String info) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] result = md5.digest(info.getBytes("utf-8"));
			return byteToHexStringSingle(result);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		return null;
	}

	/*
	 * 转换成16进制
	 */
	public static String byteToHexStringSingle(byte[] byteArray) {

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns the signed byte -1 into 255, giving "ff". A single hex digit
			// is padded, so 0x0A becomes "0a". Every byte yields two characters, so an MD5 digest
			// gives 32.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	public static void main(String[] args) {

	}
}
