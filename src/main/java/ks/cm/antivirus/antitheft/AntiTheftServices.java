/*
 * Hands out the anti-theft controller as the feature API type. The anonymous Singleton's
 * createInstance builds a new AntiTheftController, and getInstance returns whatever instance.get
 * yields.
 */
package ks.cm.antivirus.antitheft;

import com.alterel.security.util.Singleton;

public class AntiTheftServices {

  private static Singleton<ks.cm.antivirus.feature.api.AntiTheftController> instance = new Singleton<ks.cm.antivirus.feature.api.AntiTheftController>() {
    @Override protected ks.cm.antivirus.feature.api.AntiTheftController createInstance() {
      return new ks.cm.antivirus.antitheft.AntiTheftController();
    }
  };

  public static ks.cm.antivirus.feature.api.AntiTheftController getInstance() {
    return instance.get();
  }
}
