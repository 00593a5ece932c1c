/*
 * Turns one tracked event into a JSON object and appends it to the shared send queue on the single
 * producer thread. Before conversion it stamps the event with its sequence number and the current
 * session id. Events of the filter type also get the filtered content and the matched rules added.
 */
package com.sylelix.innocommon.utils.upload;

import android.util.Pair;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;
import com.sylelix.innocommon.utils.captcha.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 生产数据，将事件数据放入队列中
 */

public class ProduceRunnable implements Runnable {
    private static final String TAG = ProduceRunnable.class.getSimpleName();

    private LinkedBlockingQueue<JSONObject> queue;
    private TrackerInfo trackerinfo;
    private long seq;


    public ProduceRunnable(TrackerInfo trackerinfo, LinkedBlockingQueue<JSONObject> queue, long seq) {
        this.trackerinfo = trackerinfo;
        this.queue = queue;
        this.seq = seq;

    }

    @Override
    public void run() {
        // A null event is dropped here, even though the caller has already used up its sequence
        // number.
        if (trackerinfo != null) {
            try {
                //store seq
                trackerinfo.setAction_seq(String.valueOf(seq));
                // Only every tenth sequence is written to shared preferences; for example, seq 30
                // is saved and 31 to 39 are not, while the counter keeps rising in memory.
                if (seq % 10 == 0) {
                    //seq 每10次存储一次，保持seq在内存中的自增
                    Tools.setSharedPreferencesData(InnoMainImpl.getContext(), Constant.ConstantKey.ACTION_SEQ, String.valueOf(seq));
                }

                trackerinfo.setSession_id(Constant.SESSION_ID);
                JSONObject obj = trackerinfo.toJsonObject();
                //敏感事件需要过滤内容字段
                if (Constant.ConstantValue.FILTER.equals(trackerinfo.getType())) {
                    // The pair gives the filtered text first and the matching rules second.
                    Pair<String, String> pair = FilterManager.getInstance().filterString(trackerinfo.getFilter());
                    obj.put(Constant.ConstantKey.DATA_FILTER, pair.first);
                    obj.put(Constant.ConstantKey.DATA_MATCH_RULES, pair.second);
                }
                //生产-放入队列中，put() 方法放不进去会一直等待
                queue.put(obj);
                LogUtils.e(TAG, "ProductRunnable DATA :" + obj + ":::thread == " + Thread.currentThread().getName() + "::size=" + queue.size());
            } catch (Throwable ex) {
                LogUtils.e(TAG, "ProductRunnable Exception=" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                queue = null;
            }
        }

    }
}
