/*
 * String constants whose values name vault settings: first-run and hint flags, backup prompts,
 * login and passcode flags, migration and folder values, and the counters and timestamps for
 * suggestion and recommend dialogs. Every field is a static String with no behaviour. Changing a
 * value would cut off any code that looks data up by the old string from whatever was already
 * stored under it.
 */
package ks.cm.antivirus.vault.util;

/**
 * Package-private, so only classes in this package can refer to these names directly.
 */
class VaultSettingKeys {

	public static String firstLaunch = "vault_first_launch";
	public static String firstLogin = "first_login"; 
	public static String tabPoint = "vault_tab_point";
	public static String backupPointClicked = "vault_backup_point_clicked";
	public static String userInstructionsClicked = "vault_user_instructions_clicked";
	public static String addPictureOnce = "vault_add_picture_once";
	public static String showSelectPhotoHint = "show_vault_select_photo_hint"; 
	public static String recommendBackupDialog = "vault_recommend_backup_dialog";
	public static String backupSettingsSpacePoint = "vault_backup_settings_space_point";
	public static String confirmLogin = "vault_confirm_login";
	public static String backupBubbleShow = "vault_backup_bubble_show";
	public static String cloudAccount = "vault_cloud_account";
	public static String lastTabIndex = "vault_last_tab_index";
	public static String menuShowVaultHint = "vault_menu_show_vault_hint";
	public static String menuShowVaultHintPoint = "vault_menu_show_vault_hint_point";
	public static String usePasscode = "vault_use_passcode";
	public static String password = "vault_password";
	public static String updatedToSecretbox = "vault_updated_to_secretbox";
	public static String migration = "vault_migration";
	public static String folder = "vault_folder";
	/**
	 * Most values carry the vault_ prefix, but firstLogin and showSelectPhotoHint do not, so a
	 * search by that prefix would not find them.
	 */
	public static String restoreFileCountDoubleBackup = "vault_restore_file_count_double_backup";
    public static String suggestBackupLastShowedTimestamp = "vault_suggest_backup_last_showed_timestamp";
    public static String suggestBackupClicked = "vault_suggest_backup_clicked";
    public static String suggestBackupShowedTimes = "vault_suggest_backup_showed_times";
    public static String reportItemAccessDaily = "vault_report_item_access_daily";
    public static String reportItemNewPhotoDaily = "vault_report_item_new_photo_daily";
    public static String recommendDialogShowTimes = "vault_recommend_dialog_show_times";
    public static String recommendDialogLastShowTime = "vault_recommend_dialog_last_show_time";
}
