/*
 * Resends event batches stored in the database, one request per row, as a task run on a worker
 * thread. It takes every STATE_FAIL row from getEventData, which marks them STATE_UPLOAD. It then
 * rebuilds a payload with fresh common parameters plus "@_delayed" set to "1", and records the
 * getMD5 key of the row text in the shared cache along with the row id. The response finds the row
 * again through that cache: success deletes it, and fail or error sets it back to STATE_FAIL.
 */
package com.sylelix.innocommon.utils.upload;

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
 * 本地数据库缓存数据发送
 */

public class UploadSPDataRunnable implements Runnable {
    private static final String TAG = UploadSPDataRunnable.class.getSimpleName();
    public UploadSPDataRunnable() {

    }

    @Override
    public void run() {

        ArrayList<EventSQLInfo> dataInfos = DatabaseManager.getInstance(InnoMainImpl.getContext()).getEventData();
        // A null or empty list means nothing is pending, and no request is made.
        if (dataInfos != null && dataInfos.size() > 0) {
            try {
                for (EventSQLInfo dataInfo : dataInfos) {
                    //公共参数部分
                    Map<String,String> map = EventUtil.getCommon(InnoMainImpl.getContext());
                    // Only payloads built from stored rows carry this key; ConsumerRunnable sends
                    // new events without it.
                    map.put("@_delayed","1");
                    //公共参数部分
                    JSONObject postData = new JSONObject();
                    postData.put("common",new JSONObject(map));
                    String envent_text = dataInfo.getEnvent_text();
                    long id = dataInfo.getId();
                    String md5Event = Tools.getMD5(envent_text);
                    // Rows whose text is already in flight are skipped; two rows with identical
                    // text share one key, so the second is not sent in this pass and is set back
                    // to STATE_FAIL for a later one.
                    if (UploadEventDataMananger.cache.containsKey(md5Event)) {
                        DatabaseManager.getInstance(InnoMainImpl.getContext()).updateEventDataStateFail(id);
                        continue;
                    }
                    // The entry is added before sending so the response callbacks can map the
                    // payload back to this row id.
                    UploadEventDataMananger.cache.put(md5Event,id);
                    //事件部分
                    JSONArray data = new JSONArray(envent_text);
                    postData.put("events",data);
                    String json = postData.toString();
                    LogUtils.e(TAG, "UploadSPDataRunnable DATA:" + data.length() + "==" + json);
                    sendData(json);

                }

            } catch (Throwable e) {
                e.printStackTrace();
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
            // The key matches only when re-serialising the events gives back the exact stored
            // text; rows are stored as events.toString(), which is this same form.
            Long rowId = UploadEventDataMananger.cache.remove(Tools.getMD5(events.toString()));
            LogUtils.e(TAG,"saveEventDataWhenUploadFail:"+rowId);
            // A null id means no send of this payload is tracked any more, so no row is touched.
            if (rowId!=null) {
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
            // remove both reads and clears the entry, so a row with the same text can be sent
            // again later.
            Long rowId = UploadEventDataMananger.cache.remove(Tools.getMD5(events.toString()));
            if (rowId!=null) {
                // Deleting by id removes only the row that was sent, not other rows with the same
                // text.
                DatabaseManager.getInstance(InnoMainImpl.getContext()).removeEventData(rowId);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
