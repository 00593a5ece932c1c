/*
 * Builds and posts the library's notifications from an ITMessage. showNotification picks the form:
 * style 2 loads an image for a custom layout; otherwise the JSON unfold field selects big text,
 * big picture (after an image load) or a plain notification. The image forms go through
 * BitmapLoadTask with RemoteViewCallback or BigPictureCallback, which call back into the
 * package-private show methods. Each form attaches a broadcast PendingIntent that carries the
 * message to NotificationClickReceiver and posts under a random ID. Android O and later use the
 * channel_brinotia channel, while older versions use NotificationCompat.
 */
package com.brinotia.itfcmlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.R;
import com.brinotia.itfcmlib.image.BitmapLoadTask;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.UnfoldBean;
import com.brinotia.itfcmlib.receiver.NotificationClickReceiver;

public class NotificationHelper {

    //style为2时加载图片显示自定义布局通知
    //否则按unfold的类型显示大文本、大图或普通文本通知
    public static void showNotification(Context context, ITMessage message) {
        // A null context, as when ITPushClient.context is not yet set, drops the message silently;
        // message itself must be non-null.
        if (context == null) {
            return;
        }

        if (message.getStyle() == 2) {    //新样式
            // The body string is what BitmapLoadTask receives to load, and the notification is
            // posted only when RemoteViewCallback is called with the result.
            new BitmapLoadTask(new RemoteViewCallback(context, message)).execute(message.getBody());
        } else {
            // TextUtils.isEmpty treats both null and "" as empty, so either leads to the plain
            // notification below.
            if (!TextUtils.isEmpty(message.getUnfold())) {
                Gson gson = new Gson();
                // If the unfold string cannot be parsed, Gson throws out of this method and no
                // notification is shown.
                UnfoldBean unfoldBean = gson.fromJson(message.getUnfold(), UnfoldBean.class);
                int type = unfoldBean.getType();     //1 大文本 2 大图   3 默认
                String content = unfoldBean.getContent();
                //大文本
                if (type == 1) {
                    // Only type 1 uses the parsed content as expanded text; the title and body
                    // still come from the message.
                    showBigTextNotification(context, message, content);
                    //大图
                } else if (type == 2) {
                    // For type 2 the content string goes to the loader, and nothing appears until
                    // BigPictureCallback is called with the bitmap.
                    new BitmapLoadTask(new BigPictureCallback(context, message)).execute(content);
                    //默认
                } else {
                    // Any type other than 1 or 2, such as 3, gets the plain notification.
                    showDefaultNotification(context, message);
                }
            } else {
                showDefaultNotification(context, message);
            }
        }

    }


    //通知栏默认消息,携带ITMessage供后续点击上报使用
    private static void showDefaultNotification(Context context, ITMessage message) {

        // Without a NotificationManager the message is dropped and nothing is posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        // The key "ITMessage" must match the one NotificationClickReceiver reads with
        // getSerializableExtra.
        intent.putExtra("ITMessage", message);

        // Math.random() lies in [0,1), so the ID falls in 1000..9999; for example 0.5 gives
        // (4.5+1)*1000 = 5500. The same number is both the request code and the notification ID,
        // so a repeated draw replaces the earlier notification under that ID.
        int notifyID = (int) ((Math.random() * 9 + 1) * 1000);
        /*
         * FLAG_UPDATE_CURRENT:
         * 如果已存在相同的 PendingIntent，则保留它并用新 Intent 的 extra 更新。
         */
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Android O and later require a channel. Creating channel_brinotia again on every post is
        // allowed, and it does not reset an importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "channel_brinotia";
            NotificationChannel channel = new NotificationChannel(channel_id, "系统通知",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channel_id);
            // On O and later the channel's importance, not setPriority, decides how the
            // notification is shown.
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"));

            try {
                // The large icon is the same drawable named push that the small icon uses; any
                // exception is logged and the notification is still posted.
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            builder.setContentIntent(contentIntent);
            // It is posted under notifyID, the same number that keyed the PendingIntent, so the
            // tap delivers this message.
            manager.notify(notifyID, builder.build());
        } else {
            // Below O the single-argument NotificationCompat.Builder is used, with no channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"));

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On these versions priority sets how intrusive the notification is, in the same
                // way the channel does on O.
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            builder.setContentIntent(contentIntent);
            manager.notify(notifyID, builder.build());
        }
    }


    //显示大文本通知
    private static void showBigTextNotification(Context context, ITMessage message, String bigText) {

        // Setup is the same as in showDefaultNotification: manager check, click intent, random ID,
        // channel; only the style differs.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("ITMessage", message);

        int notifyID = (int) ((Math.random() * 9 + 1) * 1000);
        /*
         * FLAG_UPDATE_CURRENT:
         * 如果已存在相同的 PendingIntent，则保留它并用新 Intent 的 extra 更新。
         */
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "channel_brinotia";
            NotificationChannel channel = new NotificationChannel(channel_id, "系统通知",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channel_id);
            // Expanded, the notification shows the title again as its heading, the body as the
            // summary line and bigText as the long text.
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(message.getTitle())
                            .setSummaryText(message.getBody()).bigText(bigText));

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            builder.setContentIntent(contentIntent);
            manager.notify(notifyID, builder.build());
        } else {
            // The compat builder applies the same big-text style for versions below O.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(message.getTitle())
                            .setSummaryText(message.getBody()).bigText(bigText));

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            builder.setContentIntent(contentIntent);
            manager.notify(notifyID, builder.build());
        }
    }


    //显示大图通知
    static void showBigPictureNotification(Context context, ITMessage message, Bitmap bitmap) {

        // Called from BigPictureCallback after the image loads, so this runs when the loader calls
        // back rather than during showNotification.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("ITMessage", message);

        int notifyID = (int) ((Math.random() * 9 + 1) * 1000);
        /*
         * FLAG_UPDATE_CURRENT:
         * 如果已存在相同的 PendingIntent，则保留它并用新 Intent 的 extra 更新。
         */
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "channel_brinotia";
            NotificationChannel channel = new NotificationChannel(channel_id, "系统通知",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channel_id);
            // Expanded, the notification shows the loaded bitmap under the title, with the body as
            // the summary line.
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setStyle(new Notification.BigPictureStyle().setBigContentTitle(message.getTitle())
                            .setSummaryText(message.getBody()).bigPicture(bitmap));

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            builder.setContentIntent(contentIntent);
            manager.notify(notifyID, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(message.getTitle()).setContentText(message.getBody())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(message.getTitle())
                    .setSummaryText(message.getBody()).bigPicture(bitmap));

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            builder.setContentIntent(contentIntent);
            manager.notify(notifyID, builder.build());
        }
    }


    //新样式（style==2）
    static void showRemoteViewNotification(Context context, ITMessage message, Bitmap bitmap) {

        // Called from RemoteViewCallback after the image for a style 2 message loads; the intent,
        // ID and channel setup match the other forms.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("ITMessage", message);

        int notifyID = (int) ((Math.random() * 9 + 1) * 1000);
        /*
         * FLAG_UPDATE_CURRENT:
         * 如果已存在相同的 PendingIntent，则保留它并用新 Intent 的 extra 更新。
         */
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Custom layout inno_notification; only its iv_img view is filled.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.inno_notification);
        // Both actions target iv_img and RemoteViews applies them in order, so the loaded bitmap
        // is what the view ends up showing.
        remoteViews.setImageViewResource(R.id.iv_img, ResourceUtils.getResId(ITPushClient.context, "push"));
        remoteViews.setImageViewBitmap(R.id.iv_img, bitmap);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "channel_brinotia";
            NotificationChannel channel = new NotificationChannel(channel_id, "系统通知",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channel_id);
            // Here both the title and the content text come from the title, because the body was
            // the image source in showNotification.
            builder.setContentTitle(message.getTitle()).setContentText(message.getTitle())
                    .setAutoCancel(true).setTicker(message.getTitle())
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setContent(remoteViews);

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // Assigning flags replaces every flag the builder set: ongoing keeps the notification
            // from being swiped away, and auto-cancel still removes it on tap.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            manager.notify(notifyID, notification);
        } else {
            // The channel id is passed here as well; NotificationCompat ignores it below O.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_brinotia");
            builder.setContentTitle(message.getTitle()).setContentText(message.getTitle())
                    .setTicker(message.getTitle()).setAutoCancel(true).setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(ResourceUtils.getResId(ITPushClient.context, "push"))
                    .setContent(remoteViews);

            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(
                        context.getResources(),
                        ResourceUtils.getResId(ITPushClient.context, "push"));
                builder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                PushLogger.log("Notification setLargeIcon bitmap exception");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // The same flag override as in the O branch, so both branches behave alike on tap and
            // on swipe.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
            manager.notify(notifyID, notification);
        }
    }

}
