/*
 * Subclass of the check-password host activity that adds no members.
 */
package ks.cm.antivirus.applock.password;

public class AppLockCheckPasswordHostNoAffinityActivity extends AppLockCheckPasswordHostActivity {

}
