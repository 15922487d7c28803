/*
 * Request callback that ignores every response; it keeps the controller it is given but never
 * reads it.
 */
package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.model.ResponseStatus;
import ks.cm.antivirus.antitheft.request.RequestCallback;

class NoOpCallback implements RequestCallback {
  final AntiTheftController controller;

  NoOpCallback(AntiTheftController controller) {
    this.controller = controller;
  }

  @Override public void onResponse(String text, ResponseStatus status) {

  }
}
