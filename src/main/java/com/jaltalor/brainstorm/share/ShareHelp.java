/*
 * Holds the log tag and the integer codes 1 to 5 that pick a share target: Facebook, Twitter,
 * WhatsApp, Messenger or the system share.
 */
package com.jaltalor.brainstorm.share;

public class ShareHelp {
    public static final String TAG ="ShareHelp";
    public static final int SHARE_FACEBOOK = 1;       //分享facebook
    public static final int SHARE_TWITTER = 2;        //分享twitter
    public static final int SHARE_WHATSAPP = 3;       //分享whatsapp
    public static final int SHARE_MESSENGER = 4;      //分享messenger
    public static final int SHARE_SYSTEM = 5;         //分享system
}
