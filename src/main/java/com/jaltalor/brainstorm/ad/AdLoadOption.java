/*
 * Holds the loading state of one placement: its load state, its timestamps and failure count, the
 * listener and size, and an array of layers. Each layer has a fixed array of ad slots and records
 * which slots have finished.
 */
package com.jaltalor.brainstorm.ad;

import java.util.ArrayList;
import java.util.List;

public class AdLoadOption {

    public static final int STATE_LOADING   = 0;
    public static final int STATE_LOADED    = 1;
    public static final int STATE_FAILED    = 2;

    public long lastLoadMilis = 0;
    /**
     * Starts as LOADED rather than LOADING, so a new option does not report isLoading() before any
     * load has begun.
     */
    public int state = STATE_LOADED;
    public LayerState[] allLayers;
    public int curLayer = -1;
    public int cachedLayer = 9999;

    public MyAd secondCache;
    public int failCount = 0;
    public MyAdListener listener;
    public MyAdSize size;

    public static class LayerState{

        public LayerState(int max_slots){
            caches = new MyAd[max_slots];
        }

        public MyAd[] caches;
        public List<Integer> doneSlots = new ArrayList<Integer>();
        public int allSlots = 0;

        /**
         * A layer with allSlots 0 and an empty list counts as done at once. Adding the same slot
         * index twice also counts twice toward allSlots.
         */
        boolean isDone() {
            return doneSlots.size() == allSlots;
        }
    }

    public boolean isLoading(){
        return state == STATE_LOADING;
    }

    public boolean isFailed(){
        return state == STATE_FAILED;
    }
}
