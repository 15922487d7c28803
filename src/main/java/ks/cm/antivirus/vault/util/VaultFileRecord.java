package ks.cm.antivirus.vault.util;

/**
 * One row of file_mapping: an encrypted file in the vault folder and where it came from.
 */
public class VaultFileRecord {
    public long id = -1;
    /** Name of the encrypted file in the vault folder. */
    public String fileName;
    /** Path the file was hidden from. */
    public String path;
    /** Not stored. */
    public String extra;
    public long timestamp;
    /** 0 while the move is under way, 1 once the original is gone. */
    public int state;
    /** Length of the encrypted file. */
    public long size;
    /** MD5 of the encrypted file. */
    public String md5;
    public String cloudBackupId;
}
