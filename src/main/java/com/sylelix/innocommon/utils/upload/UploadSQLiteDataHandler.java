/*
 * Handles database work on the looper it is given, which UploadEventDataMananger takes from its
 * HandlerThread, so stores and resends run one message at a time away from the producer and
 * consumer threads. A SAVE message carries a failed consumer payload and stores only its events
 * array as a new pending row. An UPLOAD message resends every pending row, one request each, using
 * the same getMD5 cache and the same success and failure handling as UploadSPDataRunnable. A flag
 * skips the database query once a query has found nothing, until the next SAVE.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.HttpService;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;
import com.sylelix.innocommon.utils.captcha.LogUtils;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sylelix.innocommon.utils.db.EventSQLInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件数据管理：存储和发送
 */

public class UploadSQLiteDataHandler extends Handler {
    private static final String TAG = UploadSQLiteDataHandler.class.getSimpleName();
    public static final int UPLOAD = 1;
    public static final int SAVE = 2;
    /**
     * Starts true so the first UPLOAD checks rows left by an earlier process; it is set false when
     * a query returns nothing and true again on each SAVE.
     */
    private boolean sqliteHasData = true;

    public UploadSQLiteDataHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case UPLOAD:
                upload();
                break;
            case SAVE:
                try {
                    //如果上传失败，本地新增数据，标注将sqliteHasData改为true，表明本地存储中有可发送数据
                    sqliteHasData = true;

                    // msg.obj must be the String payload posted by ConsumerRunnable; any other
                    // type throws here, and the exception is only printed.
                    String obj = (String) msg.obj;
                    JSONObject posetData = new JSONObject(obj);
                    JSONArray events = posetData.getJSONArray("events");
                    // The common part is dropped, and upload() rebuilds it with current values
                    // when the row is sent.
                    DatabaseManager.getInstance(InnoMainImpl.getContext()).insertData(events.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 查找本地数据库中数据，发送到后台
     */
    private void upload() {
        //本地数据库有数据才操作，外层添加sqliteHasData标志位控制
        if (sqliteHasData) {
            // Marks the returned rows STATE_UPLOAD, so a second UPLOAD before the responses arrive
            // finds none of them.
            ArrayList<EventSQLInfo> dataInfos = DatabaseManager.getInstance(InnoMainImpl.getContext()).getEventData();
            if (dataInfos != null && dataInfos.size() > 0) {
                try {
                    for (EventSQLInfo dataInfo : dataInfos) {
                        //公共参数部分
                        Map<String, String> map = EventUtil.getCommon(InnoMainImpl.getContext());
                        // Set only on payloads built from stored rows, not on ConsumerRunnable's
                        // direct sends.
                        map.put("@_delayed", "1");
                        //公共参数部分
                        JSONObject postData = new JSONObject();
                        postData.put("common", new JSONObject(map));
                        String envent_text = dataInfo.getEnvent_text();
                        long id = dataInfo.getId();
                        String md5Event = Tools.getMD5(envent_text);
                        // A row whose text is already in flight is put back to STATE_FAIL and left
                        // for a later pass; two rows with the same text share one key, so only the
                        // first is sent now.
                        if (UploadEventDataMananger.cache.containsKey(md5Event)) {
                            DatabaseManager.getInstance(InnoMainImpl.getContext()).updateEventDataStateFail(id);
                            continue;
                        }
                        UploadEventDataMananger.cache.put(md5Event, id);
                        //事件部分
                        JSONArray data = new JSONArray(envent_text);
                        postData.put("events", data);
                        String json = postData.toString();
                        LogUtils.e(TAG, "UploadSPDataRunnable DATA:" + data.length() + "==" + json);
                        sendData(json);

                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Only an empty result clears the flag, and only a SAVE sets it again.
                sqliteHasData = false;
            }
        }
    }

    /**
     * 发送请求，成功则删除本地存储的事件数据，否则将其状态更新为失败
     * @param json
     */
    private void sendData(final String json) {
        HttpConnection.getInstanse().getHttpService(ServiceAddress.autoDeviceInfo, HttpService.POST, json, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String t) {
                deleteEventDataWhenUploadSuccess(json);
            }

            @Override
            public void fail(String t) {
                saveEventDataWhenUploadFail(json);
            }

            @Override
            public void error(String t) {
                saveEventDataWhenUploadFail(json);
            }
        });
    }

    /**
     * 上传事件数据没有成功，需要重新发送
     * 重新计算事件的md5，在集合中匹配到的id对应的数据更新为失败状态
     * @param json
     */
    private void saveEventDataWhenUploadFail(String json) {

        try {
            JSONObject posetData = new JSONObject(json);
            JSONArray events = posetData.getJSONArray("events");
            // The key is the getMD5 of the re-serialised events, which matches the key stored in
            // upload() when that text equals the stored row text.
            Long rowId = UploadEventDataMananger.cache.remove(Tools.getMD5(events.toString()));
            LogUtils.e(TAG,"saveEventDataWhenUploadFail:"+rowId);
            if (rowId!=null) {
                // Setting the row back to STATE_FAIL lets the next UPLOAD pick it up again.
                DatabaseManager.getInstance(InnoMainImpl.getContext()).updateEventDataStateFail(rowId);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上传事件成功，需要重新计算事件的md5，匹配集合中的对应的id，用该值到数据库中删除匹配的事件
     *
     * @param json
     */
    private void deleteEventDataWhenUploadSuccess(String json) {
        try {
            JSONObject posetData = new JSONObject(json);
            JSONArray events = posetData.getJSONArray("events");
            LogUtils.e(TAG,"deleteEventDataWhenUploadSuccess:"+events.toString());
            Long rowId = UploadEventDataMananger.cache.remove(Tools.getMD5(events.toString()));
            if (rowId!=null) {
                // Only the matched row is deleted; a null id means the payload was not tracked,
                // and nothing is removed.
                DatabaseManager.getInstance(InnoMainImpl.getContext()).removeEventData(rowId);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
