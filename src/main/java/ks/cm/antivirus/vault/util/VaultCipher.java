/*
 * Encrypts and decrypts vault content with AES under the "AES/ECB/PKCS5Padding" transformation,
 * using 16-byte random keys from generateKey. The encrypt paths feed input to Cipher.update in
 * 4096-byte chunks and collect all ciphertext in memory, writing it out only after doFinal
 * succeeds. encryptStreamToFile appends to its file, so the codec can place several encrypted
 * sections one after another. The synchronized methods share the class lock, so only one of them
 * runs at a time across threads.
 */
package ks.cm.antivirus.vault.util;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class VaultCipher {
	
	/**
	 * Fills 16 bytes from SecureRandom to make a 128-bit AES key; each call gives a new key.
	 */
	public static Key generateKey() {
		final Random rnd = new SecureRandom();
		byte[] k = new byte[16];
		rnd.nextBytes(k);
		return new SecretKeySpec(k, "AES");
	}
	
	/**
	 * Returns the ciphertext that was appended to output, or null when the input is empty (checked
	 * before any stream opens) or can't be opened; callers treat null as failure.
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encryptFileBytes(Key key, File file, File output) {
		byte[] result = null;
		BufferedInputStream bis = null;
		
		try {
			if (file.length() != 0) {
				bis = new BufferedInputStream(new FileInputStream(file));
				// encryptStreamToFile closes bis in its finally block.
				result = encryptStreamToFile(key, bis, output);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			VaultLog.log("VaultFileEncryption","encryptCore Exception: " + e.toString(), e);
		}
		return result;
	}
	
	/**
	 * Same chunked encryption as encryptStreamToFile, but writes to the caller's stream; returns
	 * false on any exception and closes the input stream but not outputStream.
	 */
	@SuppressLint("TrulyRandom")
	public synchronized static boolean encryptStream(Key key, InputStream bis, OutputStream outputStream) {
		boolean isSuccess = true;
		ByteArrayOutputStream bos = null;		
		try {
			bos = new ByteArrayOutputStream(4096);
			byte[] readBuffer = new byte[4096];
			byte[] encrypted;
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int readLen;
			// read returns -1 at end of stream; update returns null while less than one 16-byte
			// block is buffered, hence the null check.
			while ((readLen = bis.read(readBuffer)) >= 0) {
				if ((encrypted = cipher.update(readBuffer, 0, readLen)) != null) {
					bos.write(encrypted);
				}
			}
			// Final block
			if ((encrypted = cipher.doFinal()) != null) {
				bos.write(encrypted);
			}
			// PKCS5 padding rounds the total up to the next multiple of 16: 4100 bytes become
			// 4112, and exactly 4096 also become 4112.
			bos.writeTo(outputStream);
		} catch (Exception e) {
			isSuccess = false;
			VaultLog.log("VaultFileEncryption","encryptCore Exception: " + e.toString(), e);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				VaultLog.log("VaultFileEncryption","encryptCore Exception: " + e.toString(), e);
			}
		}		
		return isSuccess;
	}
	
	/**
	 * Opens OutputFile in append mode and returns the same ciphertext so the caller can use its
	 * length as a section size; any exception or error gives null.
	 */
	@SuppressLint("TrulyRandom")
	public synchronized static byte[] encryptStreamToFile(Key key, InputStream bis, File OutputFile) {
		byte[] result = null;
		OutputStream fileOs = null;
		ByteArrayOutputStream bos = null;
		
		try {
			bos = new ByteArrayOutputStream(4096);			
			fileOs = new BufferedOutputStream(new FileOutputStream(OutputFile, true));
			
			byte[] readBuffer = new byte[4096];
			byte[] encrypted;
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int readLen;
			while ((readLen = bis.read(readBuffer)) >= 0) {
				if ((encrypted = cipher.update(readBuffer, 0, readLen)) != null) {
					bos.write(encrypted);
				}
			}
			// Final block
			if ((encrypted = cipher.doFinal()) != null) {
				bos.write(encrypted);
			}
			bos.writeTo(fileOs);
			fileOs.close();
			result = bos.toByteArray();
		} catch (Exception e) {			
			VaultLog.log("VaultFileEncryption", "Failed to encryptCore, Exception: " + e.toString(), e);
		} catch (Throwable e) {
			e.printStackTrace();
			VaultLog.log("VaultFileEncryption", "encryptCore Exception: " + e.toString(), e);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (fileOs != null) {
					fileOs.close();
				}
			} catch (IOException e) {
				VaultLog.log("VaultFileEncryption", "Failed to close file, Exception: " + e.toString(), e);
				e.printStackTrace();
			}
		}		
		return result;
	}
	
	/**
	 * Decrypts a whole ciphertext buffer in 4096-byte slices, writing plaintext straight to
	 * outputStream; null or empty data, a wrong key or bad padding give false, and past the empty
	 * check outputStream is always closed.
	 */
	public synchronized static boolean decryptBytes(Key key, byte[] data, OutputStream outputStream) {
		byte[] decrypted = null;
		
		int offset = 0;
		int processBytes = 0;
		
		boolean done = false;
		
		if (data == null || data.length == 0) {
			return false;
		}
		
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			// Perform decryption by block decryption. So we don't need to provide the whole bytes to cipher.doFinal.
			while ((!done) && (offset <= data.length)) {
				// Trace for 10000 bytes: slices of 4096 at offsets 0 and 4096, then 8192 + 4096 >=
				// 10000, so the last slice is 1808 bytes and done ends the loop.
				if ((offset + 4096) >= data.length) {
					done = true;
					processBytes = data.length - offset;
				} else {
					processBytes = 4096;
				}
				if (offset >= data.length) {
					done = true;
					break;
				}
				if ((decrypted = cipher.update(data, offset, processBytes)) != null) {
					outputStream.write(decrypted);
				}
				offset += processBytes;
			}
			// doFinal strips the padding and throws if the length isn't a multiple of 16 or the
			// padding doesn't match; earlier slices have already been written by then.
			decrypted = cipher.doFinal();
			if (decrypted != null) {
				outputStream.write(decrypted);
			}
			return true;			
		} catch (Exception e) {
			VaultLog.log("VaultFileEncryption", "Failed to decryptCore, Exception: " + e.toString(), e);
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					VaultLog.log("VaultFileEncryption", "Failed to close file, Exception: " + e.toString(), e);
				}
			}
		}
	}
}
