/*
 * Handles the broadcast sent when a shown notification is tapped. It reads the ITMessage that
 * NotificationHelper put into the intent, reports 2003, calls the registered PushReceiver, and
 * then reports 2004.
 */
package com.brinotia.itfcmlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.brinotia.itfcmlib.utils.PushLogger;

import java.util.ArrayList;
import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.log("通知被点击");
        // Without the extra, message is null, and nothing is reported or called back.
        ITMessage message = (ITMessage) intent.getSerializableExtra("ITMessage");
        if (message != null) {
            //REPORT:2003
            reportMessage(message, 2003);
            //回调收到消息点击
            if (ITPushClient.getPushReciver() != null) {
                // This runs between the two reports, so 2004 is sent only after the listener
                // returns, and not at all if it throws.
                ITPushClient.getPushReciver().onMessageClicked(context, message);
            } else {
                PushLogger.log("该应用未注册推送监听");
            }
            //REPORT:2004
            reportMessage(message, 2004);
        }
    }


    /**
     * Same report builder as in MyFirebaseMessagingService: one IdTypesBean with this message id
     * and type, sent through ITApi.clientMsgNotify.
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
}
