/*
 * Enum of scan result sub-categories, each with a numeric code grouped by range: 1–4 holes, 11–14
 * protection, 20–26 risky URLs, 31–33 junk, 40–41 suggestions, and 0 for not defined. toString
 * returns a short label chosen by code, not the constant's name.
 */
package ks.cm.antivirus.scan;

public enum ScanSubType {
	HOLE_SMS(1),
	HOLE_TOWEL_ROOT(2),
	HOLE_FAKE_ID(3),
	HOLE_BROAD_ANYWHERE(4),

	PROTECT_INSTALL(11),
	PROTECT_URL(12),
    PROTECT_CLOUD(13),
    PROTECT_MIUI_AUTO_START(14) ,

    RISKY_URL_TRACE(20),
    RISKY_URL_XXX_AND_FISHING(21),
    RISKY_URL_XXX_ONLY(22),
    RISKY_URL_FISHING_ONLY(23),
    RISKY_URL_NOT_SCANNED(24),
    RISKY_URL_FINANCIAL_ONLY(25),
    RISKY_URL_MEDICAL_ONLY(26),

    JUNK_SYSTEM_LEFTOVER(31),
    JUNK_APP_LEFTOVER(32),
    JUNK_UNINSTALL_LEFTOVER(33),
    
    SUGGESTION_GENERAL(40),
    SUGGESTION_RISKY(41),

	NOT_DEFINED(0)
    ;
	
	/**
	 * This is set from the constructor argument and does not follow the ordinal; for example,
	 * PROTECT_INSTALL has ordinal 4 but code 11.
	 */
	public final int code;
	
	private ScanSubType(final int code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
        // Codes with no case fall to the default. For example, HOLE_BROAD_ANYWHERE (4) and
        // JUNK_APP_LEFTOVER (32) both print "NOT_DEFINED", the same as NOT_DEFINED itself.
        switch (code) {
        case 1:
            return "sms";
        case 2:
            return "towelroot";
        case 3:
            return "fakeid";
        case 11:
            return "install";
        case 12:
            return "url";
        case 13:
            return "virus_lib";
        case 15:
            return "shellshock";
        case 20:
            return "url trace";
        case 21:
            return "xxx and malicious page clean";
        case 22:
            return "xxx page clean";
        case 23:
            return "malicious page clean";
        case 25:
            return "financial page clean";
        default:
            return "NOT_DEFINED";
        }
	}
}
