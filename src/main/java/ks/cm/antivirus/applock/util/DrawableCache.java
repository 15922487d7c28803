package ks.cm.antivirus.applock.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Process-wide, lazily created map from string keys to Drawables. Empty or null keys are never
 * stored, and looking one up returns null.
 */
public class DrawableCache {

    private static DrawableCache instance;

    private DrawableCache(){}

    public static DrawableCache getInstance(){
        if(instance == null){
            instance = new DrawableCache();
        }
        return instance;
    }

    /**
     * ArrayMap keeps memory low for small maps; entries stay until removed or cleared.
     */
    private android.support.v4.util.ArrayMap<String,Drawable> cache = new android.support.v4.util.ArrayMap<String,Drawable>();

    public void put(String key, Drawable value){
        if(TextUtils.isEmpty(key)) return;
        cache.put(key, value);
    }

    public void remove(String key){
        cache.remove(key);
    }

    public Drawable get(String key){
        if(TextUtils.isEmpty(key)) return null;
        return cache.get(key);
    }

    public void clear(){
        cache.clear();
    }

    public void scanKeys(){
        for(String key : cache.keySet()){

        }
    }
}
