/*
 * Auth states whose ordinals are stored; WifiRecordDao filters on the PUBLIC and UNKNOWN ordinals.
 */
package ks.cm.antivirus.scan.wifi.db;

public enum NetworkAuthState {
	UNKNOWN,

	INTERNET_NOT_AVAILABLE,

	SECONDARY_LOGIN,

	SSL_ERROR,

	PUBLIC,

	SAFE;
}
