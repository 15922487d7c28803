/*
 * Static facade over one shared VaultFileCodec, built once when the class loads from the
 * application context and the default KeyConfig; every static method delegates to it. Encryption
 * stores "OP" and "TS" metadata in the file footer, then reads the footer back to confirm the
 * output. Decryption streams either the whole data section or just the thumbnail. open parses the
 * footer into an instance whose getters read that metadata.
 */
package ks.cm.antivirus.vault.util;

import android.nfc.FormatException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyException;
import java.util.HashMap;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultFile {
	protected static VaultFileCodec codec = null;
	
	protected String path = null;
	protected FileFooter footer = null;
	
	static {
		// Instantiate Codec
		codec = new VaultFileCodec(MobileDubaApplication.getInstance().getApplicationContext());
		codec.setConfig(KeyConfigs.getDefault());
	}
	
	/**
	 * Puts op and timestamp under "OP" and "TS"; the codec then adds "KY", and possibly "OT", to
	 * this same map.
	 */
	static public boolean encryptFile(File file, File output, final String op, final long timestamp) {
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("OP", op);
		extra.put("TS", timestamp);
		return encryptFile(file, output, extra);
	}
	
	/**
	 * Encrypts the given file into the output encrypted file with additional metadata.
	 * @param file input file to be encrypted.
	 * @param output output encrypted file.
	 * @param extra additional metadata, it can contain the keys "TS", "OP", "KY" and "OT".
	 * @return true if operation is successful, false otherwise.
	 */
	static public boolean encryptFile(File file, File output, HashMap<String, Object> extra) {
		VaultLog.log("VaultFile", "Begin EncryptFile: " + file.toString());
		final long startTime = System.currentTimeMillis();
		final boolean result = codec.encryptFile(file, output, extra);
		
		final long fulfilTime = System.currentTimeMillis() - startTime;
		if (result) {
			VaultLog.log("VaultFile", "Complete Encryption, take " + fulfilTime + " ms");
			// Even after the codec reports success, the result is false if the footer can't be
			// read back from output.
			if (!isValidAndDecryptable(output)) {
				VaultLog.log("VaultFile", "EncryptFile isValidAndDecryptable failed with file = " + file.toString());
				return false;
			}
		}
		return result;
	}
	
	/**
	 * Only checks that the footer parses to non-null and decrypts no content; null, missing or
	 * empty files and any exception give false.
	 */
	static public boolean isValidAndDecryptable(File file) {
		boolean isValid = false;
		if (file != null && file.length() > 0 && file.exists()) {
			try {
				FileFooter testResult = codec.readFooter(file);
				
				if (testResult != null) {
					isValid = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				VaultLog.log("VaultFile", "isValidAndDecryptable Exception, file = " + file.toString() + ", Exception: " + e.toString(), e);
				return false;
			}
		} else {
			VaultLog.log("VaultFile", "isValidAndDecryptable Length 0 or Not Exists, file = " + ((file == null) ? "NULL" : file.toString()));
		}
		
		return isValid;
	}
	
	/**
	 * Returns null, without throwing, for a null, empty or missing file; a null footer raises
	 * FormatException, and exceptions from reading the footer propagate.
	 */
	static public VaultFile open(File file) throws FormatException, IOException, KeyException {
		VaultFile result = null;
		
		if (file != null && file.length() > 0 && file.exists()) {
			FileFooter f = codec.readFooter(file);
			if (f != null) {
				result = new VaultFile(file, f);
			} else {
				throw new FormatException("Can't de-serialize footer.");
			}
		}
		
		return result;
	}

	static public boolean decryptToFile(File file, File outFile) {
		boolean isSuccess = false;
		BufferedOutputStream stream = null;
		
		try {
			// FileOutputStream truncates outFile first; the decrypt path may already have closed
			// this stream before the close below.
			stream = new BufferedOutputStream(new FileOutputStream(outFile));
			isSuccess = VaultFile.decryptToStream(file, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			VaultLog.log("VaultFile", "decrypt Exception for file " + file.toString() + ", Exception: " + e.toString(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					VaultLog.log("VaultFile", "decrypt Exception for close, Exception: " + e1.toString(), e1);
				}
			}
		}
		return isSuccess;
	}
	
	static public boolean decryptToStream(File file, OutputStream outStream) {
		VaultLog.log("VaultFile", "Begin Decrypt File: " + file.toString());
		
		final long startTime = System.currentTimeMillis();
		final boolean isSuccess = codec.decryptStream(file, outStream);
		final long fulfilTime = System.currentTimeMillis() - startTime;
		if (isSuccess) {
			VaultLog.log("VaultFile", "Complete Decryption, take " + fulfilTime + " ms");
		}
		
		return isSuccess;
	}
	
	/**
	 * Decrypt only the thumbnail part
	 */
	static public boolean decryptThumbnail(File file, OutputStream outputStream) {
		return codec.decryptThumbnail(file, outputStream);
	}
    
	private VaultFile(File file, FileFooter f) {
		path = file.toString();
		footer = f;
	}
	
	/*
	 * Getters
	 */
	public String getOperation() {
		return (String)(footer.extras.get("OP"));
	}
	
	public long getTimestamp() {
		// Unboxing throws NullPointerException when the footer has no "TS" entry.
		return (Long)(footer.extras.get("TS"));
	}
}
