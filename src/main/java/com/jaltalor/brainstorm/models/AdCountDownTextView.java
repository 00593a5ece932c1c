/*
 * Shows a countdown in whole seconds. init builds a new one-second-interval timer for the given
 * length, cancelling any earlier one, and start runs it. Each tick shows the current count and
 * then lowers it by one. onFinish clears the text, makes the view clickable and notifies the
 * listener. cancel zeroes the count and stops the timer without notifying the listener.
 */
package com.jaltalor.brainstorm.models;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 广告倒计时器
 *
 */
public class AdCountDownTextView extends AppCompatTextView {

    String mStrFormat;
    long mSeconds = 0;
    MyCountDownTimer mCountDownTimer;

    private OnFinishListener mListener;

    public AdCountDownTextView(Context context) {
        super(context);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传入要倒计时长 单位是秒
     *
     * @param seconds     要倒计时长 单位是秒
     */
    public void init(long seconds) {
        mStrFormat = "%s";

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // One tick per second over seconds*1000 ms; e.g. init(5) gives a 5000 ms timer that counts
        // mSeconds down from 5.
        mCountDownTimer = new MyCountDownTimer(seconds * 1000, 1000);
        mSeconds = seconds;
    }

    /**
     * init must run first, because until then the timer field is null.
     */
    public void start(){
        mCountDownTimer.start();
    }

    /**
     * The counter the ticks decrement; it reads 0 after finish or cancel.
     */
    public long getRemainingSeconds() {
        return mSeconds;
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick that arrives once the count is used up blanks the text rather than showing 0
            // or a negative number.
            if (mSeconds <= 0) {
                setText("");
            } else {
                setText(String.valueOf(mSeconds));
                mSeconds--;
            }
        }

        @Override
        public void onFinish() {
            // Reset so getRemainingSeconds reports 0 even if fewer ticks ran than seconds
            // requested.
            mSeconds = 0;
            setText("");
            setClickable(true);
            if (mListener != null) mListener.onFinish();
        }
    }

    public void cancel() {
        mSeconds = 0;
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
