package ks.cm.antivirus.pushmessage;

/** Listener of push messages shown in a screen. */
public interface PushMessageListener {
}
