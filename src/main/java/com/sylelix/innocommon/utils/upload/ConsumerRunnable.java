/*
 * Drains event objects from the queue it shares with the producers and posts them in one request;
 * each instance is used for a single run. Up to 500 objects are gathered, wrapped as an "events"
 * array next to a "common" object of shared parameters, and sent. If the request reports fail or
 * error, the whole payload goes to the handler thread in a SAVE message, so its events are stored
 * in the database for a later retry. Both fields are cleared when the run ends.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Message;

import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.HttpService;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.captcha.LogUtils;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步消费，非阻塞地从队列获取事件数据
 */

public class ConsumerRunnable implements Runnable {
    private static final String TAG = ConsumerRunnable.class.getSimpleName();
    private LinkedBlockingQueue<JSONObject> queue;
    private Handler handler;

    public ConsumerRunnable(LinkedBlockingQueue<JSONObject> queue, Handler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            addUploadData();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取待上传的事件数据
     */
    private void addUploadData() {
        try {
            //获取事件数据
            JSONArray data = new JSONArray();
            //每次获取发送数据的长度
            int len = 0;
            // With 520 objects queued, the loop stops at len 500 and leaves 20 for the next
            // consumer.
            while (true) {
                //数据长度达到500，停止获取
                if (len >= 500) {
                    break;
                }
                // The first poll waits up to a second for the producer, which may not have queued
                // this consumer's event yet; later polls return null at once on an empty queue.
                JSONObject object = len == 0 ? queue.poll(1, TimeUnit.SECONDS) : queue.poll();
                // An empty queue ends the batch, so a consumer whose events were already taken by
                // an earlier one sends nothing.
                if (object == null) break;
                data.put(object);
                len++;

            }

            // Skipping an empty batch avoids a request with no events.
            if (data.length() > 0) {
                Map<String,String> map = EventUtil.getCommon(InnoMainImpl.getContext());
                //公共参数部分
                JSONObject postData = new JSONObject();
                postData.put("common",new JSONObject(map));
                //事件部分
                postData.put("events",data);
                String dataStr = postData.toString();
                LogUtils.e(TAG, "UPLOAD DATA:" + data.length() + "===" + dataStr);
                sendData(dataStr);
            }

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Dropping the references after one run makes the instance single-use.
            queue = null;
            handler = null;

        }
    }

    private void sendData(final String json) {
        HttpConnection.getInstanse().getHttpService(ServiceAddress.autoDeviceInfo, HttpService.POST, json, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String t) {

            }

            @Override
            public void fail(String t) {
                LogUtils.e(TAG, "sendData DATA fail:" + json);
                //发送消息给本地数据处理线程，保存上传失败的事件数据到本地
                saveEventDataWhenUploadFail(json);

            }

            @Override
            public void error(String t) {
                LogUtils.e(TAG, "sendData DATA error:" + json);
                //发送消息给本地数据处理线程，保存上传失败的事件数据到本地
                saveEventDataWhenUploadFail(json);
            }
        });
    }


    //发送消息给本地数据处理线程，保存上传失败的事件数据到本地
    private void saveEventDataWhenUploadFail(String json) {
        try {
            // Once run has cleared the field, a failure callback that arrives later returns here
            // without saving.
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain();
            // The handler stores only the "events" array of this payload; the common part is
            // rebuilt when the row is sent again.
            msg.what = UploadSQLiteDataHandler.SAVE;
            msg.obj = json;
            handler.sendMessage(msg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
