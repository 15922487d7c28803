/*
 * Describes one interception request built by InterceptRequestBuilder: context, channel, label and
 * priority, plus an enabled flag and a text list. addText records whether any non-empty text
 * arrived and, in collect mode, appends it to the list. isReadyToSend then reports true only for a
 * non-collect request that has seen text.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class InterceptRequest {
    private final Context context;
    private final String channel;
    private final String label;
    private final boolean collectMode;

    private int priority;
    private boolean enabled = false;
    private boolean hasText = false;
    private final List<String> texts;

    private int hitCount = 0;

    InterceptRequest(InterceptRequestBuilder builder) {
        this.context = builder.context;
        this.priority = builder.priority;
        this.channel = builder.channel;
        this.label = builder.label;
        this.collectMode = builder.collectMode;
        // The builder's list is stored as is, so texts added here also appear in the caller's
        // list. A null list stays null.
        this.texts = builder.texts;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addText(String text) {
        // With no list the text is ignored entirely and hasText stays false, so isReadyToSend
        // never turns true.
        if(this.texts == null){
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            this.hasText = true;

            if (collectMode) {
                this.texts.add(text);
            }
        }
    }

    public boolean isReadyToSend(){
        return hasText && !collectMode;
    }

    public List<String> getTexts(){
        return texts;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }

    public int getPriority(){
        return this.priority;
    }

    public String getLabel() {
        return label;
    }

    public void incrementHitCount() {
        this.hitCount += 1;
    }

}
