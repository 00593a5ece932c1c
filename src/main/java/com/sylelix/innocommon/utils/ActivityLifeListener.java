/*
 * Application lifecycle callback that turns activity events into page events and infers app start,
 * background, foreground and exit. It keeps a static count of live activity instances and a static
 * hidden flag, so all instances share them. Page names come from the names registered through
 * InnoCommon.trackPage, falling back to the class name without "Activity". Foreground and
 * background are decided by delayed checks: a stop sets the hidden flag and schedules an APP_STOP
 * check two seconds later, while a start schedules, one second later, a runnable that clears the
 * flag and may begin a new session if it is the last stopped activity returning.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;
import com.sylelix.innocommon.utils.upload.UploadEventDataMananger;

public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on every create and decremented on every destroy, including configuration-change
     * recreations, so it stays balanced; reaching zero means the app exits.
     */
    private static int activity_num = 0;

    /**
     * Declared but not read or written anywhere in this class.
     */
    private static boolean isAppStart;

    private static boolean isAppHide;


    /**
     * Optional listener that receives the forwarded callbacks after this class has done its own
     * work.
     */
    private ActivityLifeCallbackListener activityLifeCallbackListener;

    /**
     * Simple class name of the most recently stopped activity; isAppResume compares against it.
     */
    private String targetActivity;

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {
        try {
            activity_num++;
            setTouchListener(activity);
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityCreated(activity, savedInstanceState);
            }
            String viewname = getViewName(activity);
            if (TextUtils.isEmpty(viewname)) {
                viewname = getActivityViewName(activity);
            }
            // The current activity count is sent with the create event as a string.
            InnoMainImpl.setCreate(viewname, String.valueOf(activity_num));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            activity_num--;
            // The count is lowered first so that destroying the last activity reaches zero inside
            // isCloseApp. A destroy for a configuration change is followed by the new activity, so
            // it closes nothing.
            if (!activity.isChangingConfigurations()) {
                isCloseApp();
                NetworkConnectChangedReceiver.unregist();
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }
            // The paused page becomes the previous page; onActivityStopped sets it again with the
            // same name.
            Constant.prvePage = pageName;
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityPaused(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }
            Constant.currentPage = pageName;
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityResumed(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivitySaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityStarted(final Activity activity) {
        try {
            // The no-argument Handler posts to the calling thread's looper, here the main thread
            // where lifecycle callbacks run.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Clearing the flag lets a pending APP_STOP check skip reporting when another
                    // activity has started since the last stop.
                    isAppHide = false;
                    String viewname = getViewName(activity);
                    if (TextUtils.isEmpty(viewname)) {
                        viewname = getActivityViewName(activity);
                    }
                    // Each started page bumps the shared page sequence before its resume event is
                    // sent.
                    Constant.PAGE_SEQ++;
                    InnoMainImpl.setResume(viewname, String.valueOf(activity_num));
                    setTouchListener(activity);
                    isAppResume(activity);
                }
            }, 1000);

            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityStarted(activity);
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }


    public void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener) {
        try {
            this.activityLifeCallbackListener = activityLifeCallbackListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Recorded before the hidden check so that, if this same activity starts again,
        // isAppResume treats it as a return to the foreground.
        targetActivity = activity.getClass().getSimpleName();
        isAppHide = true;
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }

            InnoMainImpl.setPause(pageName, String.valueOf(activity_num));
            Constant.prvePage = pageName;
            isAppHide();

            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityStopped(activity);
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns null when no name was registered for the class; callers test with TextUtils.isEmpty
     * so null and empty both fall back.
     */
    public String getViewName(Activity activity) {
        String viewName = "";
        try {
            String className = activity.getClass().getSimpleName();
            viewName = Constant.ALL_VIEW.get(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewName;
    }

    /**
     * Removes every occurrence, e.g. "MainActivity" gives "Main"; a name with neither spelling
     * gives "".
     */
    public String getActivityViewName(Activity activity) {
        String viewName = "";
        try {
            String acitvityName = activity.getClass().getSimpleName();
            if (acitvityName.contains("Activity")) {
                viewName = acitvityName.replace("Activity", "").trim();
            } else if (acitvityName.contains("activity")) {
                viewName = acitvityName.replace("activity", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewName;
    }

    public void isAppResume(Activity activity) {

        try {
            if (targetActivity == null) {
                return;
            }
            // 回到最后一次停止的页面时视为应用回到前台
            if (activity.getClass().getSimpleName().equals(targetActivity)) {
                // A return to the foreground restarts the background timer and the session id
                // before APP_RESUME is queued, so the resume is counted in the new session.
                Constant.currentStartTime = SystemClock.elapsedRealtime();
                Constant.SESSION_ID = Tools.getRandomString(32);
                InnoMainImpl.setAction(Constant.ConstantValue.APP_RESUME, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isAppHide() {
        try {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The flag is read two seconds after the stop; if no started activity cleared
                    // it in that window, the app is treated as in the background.
                    if (isAppHide) {
                        long duration = 0;
                        if (Constant.currentStartTime != 0) {
                            // Example: started at elapsed 5000 and checked at 65000 gives 60000
                            // ms; a zero start time reports 0 and a negative result is clamped to
                            // 0.
                            duration = SystemClock.elapsedRealtime() - Constant.currentStartTime;
                        }
                        duration = duration < 0 ? 0 : duration;
                        InnoMainImpl.setAction(Constant.ConstantValue.APP_STOP, String.valueOf(duration), null);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void isCloseApp() {
        try {
            // Below one means the last live activity was destroyed, so APP_EXIT is queued, the
            // started flag is cleared and the upload manager is shut down.
            if (activity_num < 1) {
                InnoMainImpl.setAction(Constant.ConstantValue.APP_EXIT, null);
                InnoMainImpl.isStart = false;
                UploadEventDataMananger.getInstance().onDestory();
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }


    public int getActivity_num() {
        return activity_num;
    }

    public void setTouchListener(Activity activity) {
    }

}
