/*
 * Fluent builder for InterceptRequest. Label, channel and context are fixed at construction.
 * Priority (default 0), collect mode (default off) and the text list are optional, and each setter
 * returns the builder for chaining.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.content.Context;

import java.util.List;

public class InterceptRequestBuilder {
    final Context context;
    final String label;
    final String channel;

    /**
     * Stays null unless setTexts is called, and then InterceptRequest.addText drops every text.
     */
    List<String> texts;

    int priority = 0;
    boolean collectMode = false;

    public InterceptRequestBuilder(Context context, String label, String channel) {
        this.context = context;
        this.label = label;
        this.channel = channel;
    }

    public InterceptRequestBuilder setCollectMode(boolean collect){
        this.collectMode = collect;
        return this;
    }

    public InterceptRequestBuilder setTexts(List<String> texts){
        this.texts = texts;
        return this;
    }

    public InterceptRequestBuilder setPriority(int p){
        this.priority = p;
        return this;
    }

    public InterceptRequest build(){
        return new InterceptRequest(this);
    }
}
