/*
 * Keeps a process-wide map from string keys to objects. It lets an ad object be handed to another
 * activity by key instead of through the intent.
 */
package com.jaltalor.brainstorm.ad;

import java.util.HashMap;

public class AdTransferManager {

    private HashMap<String,Object> mAdMap;

    private static class SingleInstanceHolder {
        private static AdTransferManager INSTANCE = new AdTransferManager();
    }

    public static AdTransferManager instance(){
        return AdTransferManager.SingleInstanceHolder.INSTANCE;
    }

    private AdTransferManager(){
        mAdMap = new HashMap<>();
    }

    /**
     * An existing entry with the same key is replaced.
     */
    public void put(String key,Object value){
        mAdMap.put(key,value);
    }

    /**
     * Returns null for a key that was never put or has been removed.
     */
    public Object get(String key){
        return mAdMap.get(key);
    }

    public void remove(String key) {
        mAdMap.remove(key);
    }

}
