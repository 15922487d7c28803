/*
 * Builds and reads the vault file format: the bytes of the vault/vault.jpg asset, then the
 * encrypted thumbnail, then the encrypted source file, then a footer written by FileFooter with
 * the config. The footer holds the section offsets and the extras map, including the per-file AES
 * key under "KY". Each read path therefore parses the footer first, takes the key from it and
 * decrypts one section. VaultFile sets the config right after construction, and every footer read
 * and write passes it to FileFooter.
 */
package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.nfc.FormatException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyException;
import java.util.HashMap;

import ks.cm.antivirus.common.utils.ImageUtils;

public class VaultFileCodec {
	protected KeyConfig config;
	protected Context context;
	
	public void setConfig(KeyConfig config) {
		this.config = config;
	}
	
	public VaultFileCodec(Context context) {
		this.context = context;
	}
	
	public FileFooter readFooter(File file) throws FormatException, IOException, KeyException {
		return FileFooter.read(config, file);
	}
	
	/**
	 * Changes the caller's extra map: a missing "KY" gets a fresh key, and "OT" is added when an
	 * orientation is found. A null thumbnail, a failed section, a size mismatch, a missing or
	 * empty output, or any exception gives false.
	 */
	public boolean encryptFile(File file, File output, HashMap<String, Object> extra) {
		try {
			VaultLog.log("VaultFileEncryption", "encrypt.begin");
			
			// Key
			Key key = (Key)extra.get("KY");
			if (key == null) {
				key = VaultCipher.generateKey();
				extra.put("KY", key);
			}
			VaultLog.log("VaultFileEncryption", "generate random  key completed");
			
			int swTotal = 0;
			
			// First thing to do is to make vault.jpg visible in the output file.
			InputStream fakeJpg = context.getAssets().open("vault/vault.jpg");
			OutputStream fileOs = null;
			try {
			// Opened without append, so any old content of output is discarded and the asset bytes
			// start the file; swTotal ends as the asset length, where the thumbnail section
			// begins.
			fileOs = new FileOutputStream(output);
			int length = 0;
			byte[] buffer = new byte[8192];
			
	        while( (length = fakeJpg.read(buffer)) > 0) {
	        	swTotal += length;
	        	fileOs.write(buffer, 0, length);
	        }
	        } finally {
	        	try { fakeJpg.close(); } finally { if (fileOs != null) fileOs.close(); }
	        }
	        VaultLog.log("VaultFileEncryption", "append fake JPEG completed.");
	        
	        // extract orientation
	        int Orientation = ImageUtils.getExifOrientation(file.toString());
	        // -1 means no orientation, so no "OT" is stored and extractExifOrientation later falls
	        // back to -1.
	        if (Orientation != -1) {
	        	extra.put("OT", Orientation);
	        }
	        VaultLog.log("VaultFileEncryption", "extract orientation completed.");
	        
			// Thumbnail
			byte[] thumbnailBytes = ImageUtils.generateJpegThumbnailBytes(file.toString(), 320, 240, 90);
			if (thumbnailBytes == null) {
				VaultLog.log("VaultFileEncryption", "fail to generateJpegThumbnailBytes return null,");
				return false;
			}
			VaultLog.log("VaultFileEncryption", "generate thumbnail completed.");
			
			// Appended right after the asset; the returned ciphertext's length sizes the thumbnail
			// section.
			byte[] encryptedThumbnailBytes = VaultCipher.encryptStreamToFile(key, new ByteArrayInputStream(thumbnailBytes), output);
			if (encryptedThumbnailBytes == null) {
				VaultLog.log("VaultFileEncryption", "fail to encryptedThumbnailBytes return null,");
				return false;
			}
			VaultLog.log("VaultFileEncryption", "thumbnail encryption completed.");
			
			// Encrypt file contents
			byte[] encryptedData = VaultCipher.encryptFileBytes(key, file, output);
			if (encryptedData == null) {
				VaultLog.log("VaultFileEncryption", "fail to encryptedData return null,");
				return false;
			}
			VaultLog.log("VaultFileEncryption", "main image encryption completed.");
			
			// Update FileFooter with new data
			FileFooter footer = new FileFooter();
			footer.extras = extra;
			footer.thumbnailOffset = swTotal;
			// Example: a 5000-byte asset, a 1999-byte thumbnail padded to 2000 ciphertext bytes
			// and 100000 bytes of data ciphertext give thumbnailOffset 5000, dataOffset 7000 and
			// footerOffset 107000.
			footer.dataOffset = swTotal + encryptedThumbnailBytes.length;
			footer.footerOffset = footer.dataOffset + encryptedData.length;
			// Save footer
			footer.write(config, output);
			VaultLog.log("VaultFileEncryption", "footer serialization completed.");
			// Sanity check (expected stored file size match actual file size)
			long expectedFileSize = footer.footerOffset + footer.footerHeaderSize + footer.getFooterSize();
			VaultLog.log("VaultFileEncryption", "expectedFileSize = " + String.valueOf(expectedFileSize));
			VaultLog.log("VaultFileEncryption", "actualFileSize = " + String.valueOf(output.length()));
			if (output != null && output.exists() && output.length() > 0) {
				final long actualFileSize = output.length();
				if (actualFileSize != expectedFileSize) {
					VaultLog.log("VaultFileEncryption", String.format("expectedSize = %d, actualFileSize = %d. Size doesn't match, encrypted failed", expectedFileSize, actualFileSize));
					return false;
				}
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			VaultLog.log("VaultFileEncryption", "Failed to encrypt, Exception: " + ex.toString(), ex);
		}
		return false;
	}
	
	/**
	 * Reads the footer, takes its key, loads the whole data section from dataOffset into memory
	 * and hands it to VaultCipher.decryptBytes, which writes plaintext to outStream and closes it;
	 * footer, key or read failures return false before outStream is touched.
	 */
	public boolean decryptStream(File encryptedFile, OutputStream outStream) {
		boolean isSuccess = false;
		FileFooter footer = null;
		BufferedInputStream bis = null;
		
		try {
			footer = FileFooter.read(config, encryptedFile);
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.log("VaultFileEncryption", String.format("Fail to decrypt footer because of exception: %s for %s, exception: %s", e.getMessage(), encryptedFile.toString(), e.toString()), e);
			return false;
		}
		
		Key key = footer.getKey();
		if (key == null) {
			VaultLog.log("VaultFileEncryption", "Unable to get random private key for " + encryptedFile);
			return false;
		}
		
		byte[] encData = new byte[(int)footer.getDataLength()];
		try {
			bis = new BufferedInputStream(new FileInputStream(encryptedFile));
			bis.skip(footer.dataOffset);
			bis.read(encData, 0, encData.length);
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			VaultLog.log("VaultFileEncryption", "Failed to decrypt, Exception: " + e.toString(), e);
			return false;
		} finally {
			if (bis != null) {
				try { bis.close(); } catch (IOException ignored) { }
			}
		}
		isSuccess = VaultCipher.decryptBytes(key, encData, outStream);
		return isSuccess;		
	}
	
	/**
	 * Static, so it works with any given config; returns -1 when the footer can't be read or has
	 * no "OT" entry.
	 */
	public static int extractExifOrientation(KeyConfig config, File encryptedFile) {
		FileFooter footer;
		try {
			footer = FileFooter.read(config, encryptedFile);
		} catch (Exception e) {			
			e.printStackTrace();
			VaultLog.log("VaultFileEncryption", "extractExifOrientation Exception: " + e.toString(), e);
			return -1;
		}
		Integer Orientation = (Integer)(footer.extras.get("OT"));
		return Orientation == null ? -1 : Orientation;
	}
	
	public boolean decryptThumbnail(File encryptedFile, OutputStream outStream) {
		boolean isSuccess = true;
		
		// vaultFolderInfo only feeds the log messages below and doesn't affect the result.
		File vaultFolder = new File(VaultFileUtil.getVaultFolder());
		String vaultFolderInfo = "";
		if (vaultFolder.exists()) {
			vaultFolderInfo = "vault timestamp = " + String.valueOf(vaultFolder.lastModified()); 
		} else {
			vaultFolderInfo = "VaultFolder Not Exist"; 
		}
		
		
		// Check File Exist & Length != 0
		if (encryptedFile == null || !(encryptedFile.exists()) || encryptedFile.length() == 0) {
			if (encryptedFile != null) {
				VaultLog.log("VaultFileEncryption", String.format("decryptThumbnail file %s not exist, %s", encryptedFile.toString(), vaultFolderInfo));
			}			
			return false;
		}
		
		FileFooter footer = null;
		try {
			footer = FileFooter.read(config, encryptedFile);
		} catch (Exception e) {
			e.printStackTrace();
			String encFileInfo = "file timestamp = " + String.valueOf(encryptedFile.lastModified());
			VaultLog.log("VaultFileEncryption", String.format("decryptThumbnail Exception: footer can't decrypt %s, %s, %s, Exception: %s", encryptedFile.toString(), encFileInfo, vaultFolderInfo, e.toString()), e);
			return false;
		}

		// A footer that reads as null, or one without a key, fails without logging.
		Key key = footer == null ? null : footer.getKey();
		if (footer == null || key == null) {
			return false;
		}
		
		// Same flow as decryptStream, but only the thumbnail section at thumbnailOffset is read
		// and decrypted.
		byte[] encData = new byte[(int)footer.getThumbnailLength()];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(encryptedFile));
			bis.skip(footer.thumbnailOffset);
			bis.read(encData, 0, encData.length);
			bis.close();
			
			isSuccess = VaultCipher.decryptBytes(key, encData, outStream);
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
			String encFileInfo = "file timestamp = " + String.valueOf(encryptedFile.lastModified());
			VaultLog.log("VaultFileEncryption", String.format("decryptThumbnail Exception, thumbnail can't decrypt %s, %s, %s, Exception: %s", encryptedFile.toString(), encFileInfo, vaultFolderInfo, e.toString()), e);
		} finally {
			if (bis != null) {
				try { bis.close(); } catch (IOException ignored) { }
			}
		}
		return isSuccess;
	}
}
