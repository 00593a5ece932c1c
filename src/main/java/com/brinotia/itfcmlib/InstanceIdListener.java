/*
 * Completion listener for the Firebase instance-id request started by ITPushClient.init. On
 * success it saves the push token under "token" and starts the user-info report. On failure it
 * logs the exception and returns, so no report is sent.
 */
package com.brinotia.itfcmlib;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.brinotia.itfcmlib.utils.PushLogger;
import com.brinotia.itfcmlib.utils.PreferenceUtils;

final class InstanceIdListener implements OnCompleteListener<InstanceIdResult> {

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            PushLogger.log("getInstanceId failed" + task.getException());
            return;
        }

        // 获取新的实例ID令牌
        String token = task.getResult().getToken();
        // Logs the full token value.
        PushLogger.log("init token:" + token);
        //保存推送token值
        PreferenceUtils.putString(ITPushClient.context, "token", token);

        //上报用户信息
        ITApi.updateUserInfo(ITPushClient.context);

    }
}
