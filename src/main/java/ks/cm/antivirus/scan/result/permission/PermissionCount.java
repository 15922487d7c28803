package ks.cm.antivirus.scan.result.permission;

/**
 * The sensitive permissions an app requests (one bit each, see PermissionParser) and how many
 * permissions it requests in all.
 */
public class PermissionCount {
    public short permission;
    public short permissionNum;
}
