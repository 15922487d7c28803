package ks.cm.antivirus.antitheft.request;

import ks.cm.antivirus.antitheft.model.ResponseStatus;

/** Told the answer of an anti-theft server request. */
public interface RequestCallback {
    void onResponse(String text, ResponseStatus status);
}
