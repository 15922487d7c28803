/*
 * Declares no members; it runs AppLockChangePasswordActivity's behaviour under its own class name.
 */
package ks.cm.antivirus.applock.password;

public class AppLockChangePasswordNoAffinityActivity extends
		AppLockChangePasswordActivity {

}
