/*
 * Listener with empty callbacks; apps override the ones they need, and the receivers fetch the
 * registered instance through ITPushClient.getPushReciver.
 */
package com.brinotia.itfcmlib.receiver;

import android.content.Context;

import com.brinotia.itfcmlib.bean.ITMessage;

//推送监听
public class PushReceiver {
    public void onMessageClicked(Context context, ITMessage message) {
    }

    public void onReceiveGuid(Context context, String guid) {
    }

    //不展示通知栏消息
    public void onReceivePassThroughMessage(Context context, ITMessage message) {
    }

    //接收到推送消息
    public void onMessageReceived(Context context, ITMessage message) {
    }

}
