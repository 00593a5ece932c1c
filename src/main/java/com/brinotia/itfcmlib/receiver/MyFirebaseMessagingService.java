/*
 * Handles FCM token updates and data messages. A new token is saved to the it_push preferences and
 * sent to the server only when the client context exists and the token has changed. Each data
 * message is reported through ITApi.clientMsgNotify. It is then either handed to the registered
 * PushReceiver as pass-through, or shown through NotificationHelper and also forwarded to the
 * listener.
 */
package com.brinotia.itfcmlib.receiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.NotificationHelper;
import com.brinotia.itfcmlib.utils.PreferenceUtils;
import com.brinotia.itfcmlib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The empty default means the first token ever seen always counts as changed.
        String old_token = PreferenceUtils.getString(getApplicationContext(), "token", "");
        //App启动了并且token发生变化
        if (ITPushClient.context != null && !old_token.equals(token)) {
            PreferenceUtils.putString(getApplicationContext(), "token", token);
            //更新服务器的token
            ITApi.updateUserInfo(getApplicationContext());
        }
    }

    /**
     * Builds a one-entry id_types list holding this message's id and the status type, wraps it in
     * ClientMsgNotifyBean and sends it; NotifyDataBean fills in the device fields itself.
     */
    private void reportMessage(ITMessage message, int type) {
        IdTypesBean idTypesBean = new IdTypesBean();
        idTypesBean.setMsg_ids(new String[]{message.getMsg_id()});
        idTypesBean.setType(type);
        List<IdTypesBean> idTypesBeans = new ArrayList<>();
        idTypesBeans.add(idTypesBean);

        NotifyDataBean notifyDataBean = new NotifyDataBean();
        notifyDataBean.setId_types(idTypesBeans);

        ClientMsgNotifyBean clientMsgNotifyBean = new ClientMsgNotifyBean();
        clientMsgNotifyBean.setNotify_data(notifyDataBean);
        //上报消息状态
        ITApi.clientMsgNotify(clientMsgNotifyBean);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushLogger.log("FCM onMessageReceived");
        // Messages without a data payload get no report, no notification and no callback.
        if (remoteMessage.getData().size() > 0) {
            PushLogger.log("Message data payload: " + remoteMessage.getData());
            // Status 2001 is reported for every data message before its kind is checked.
            reportMessage(new ITMessage(remoteMessage.getData()), 2001);

            boolean isPassThrough = false;
            try {
                // Only the exact string "1" marks pass-through; a missing key gives null and so
                // false.
                isPassThrough = "1".equals(remoteMessage.getData().get("pass_through"));
            } catch (Exception e) {
                PushLogger.log(e.toString());
            }

            if (isPassThrough) {
                // Pass-through messages always get 2002, while displayed ones get it only when
                // notifications are enabled.
                reportMessage(new ITMessage(remoteMessage.getData()), 2002);
                if (ITPushClient.getPushReciver() != null) {
                    ITPushClient.getPushReciver().onReceivePassThroughMessage(ITPushClient.context, new ITMessage(remoteMessage.getData()));
                } else {
                    PushLogger.log("该应用未注册推送监听");
                }

            } else {
                //显示通知栏
                NotificationHelper.showNotification(ITPushClient.context, new ITMessage(remoteMessage.getData()));
                //检查是否开启通知权限
                if (Utils.isNotificationEnabled(ITPushClient.context)) {
                    reportMessage(new ITMessage(remoteMessage.getData()), 2002);
                }
                //推送监听回传通知
                if (ITPushClient.getPushReciver() != null) {
                    ITPushClient.getPushReciver().onMessageReceived(ITPushClient.context, new ITMessage(remoteMessage.getData()));
                } else {
                    PushLogger.log("该应用未注册推送监听");
                }
            }
        }
    }


}
