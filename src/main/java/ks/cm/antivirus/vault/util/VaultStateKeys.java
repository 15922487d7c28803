/*
 * String constants naming vault state values: new-user flags, backup pausing and the Wi-Fi
 * restriction, cloud and local key strings and their stacks, a version stack, cloud space figures,
 * backup state, daily report settings and an unseen-photo count. Like the settings keys, they are
 * plain static strings with no logic.
 */
package ks.cm.antivirus.vault.util;

class VaultStateKeys {

	public static String newComer = "vault_new_comer";
	public static String pauseBackup = "vault_pause_backup";
	public static String backupWifiOnly = "vault_backup_wifi_only";
	public static String cloudKeyString = "vault_cloud_key_string";
	public static String cloudKeyStringBackupStack = "vault_cloud_key_string_backup_stack";
	public static String localKeyStringBackupStack = "vault_local_key_string_backup_stack";
	public static String versionStack = "vault_version_stack";
	public static String cloudSpaceQuota = "vault_cloud_space_quota";
	public static String cloudSpaceAvailable = "vault_cloud_space_available";
	public static String cloudNoSpace = "vault_cloud_no_space";
	public static String cloudBackupState = "vault_cloud_backup_state";
	public static String newUser = "vault_new_user";
	public static String reportDailyConf = "vault_report_daily_conf";
	public static String unseenPhotoCount = "vault_unseen_photo_count";
}
