/*
 * ImageView that plays the frame animation set as its background, starting on its own when shown
 * and stopping when hidden or detached. The constructor reads the playback settings from XML
 * attributes. startAfterDelay cancels any pending RxJava timer, then starts playback at once or
 * after the delay on the main thread. startAnimation runs the drawable and, for one-shot play,
 * posts a callback timed to the total frame duration that can hide the view. stopAnimation undoes
 * all three: the running drawable, the posted callback and the timer.
 */
package com.baidu.duershow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;


import com.velrevex.appstore_baidu.R;


/**
 * 自动播放序列帧动画
 */
@SuppressLint("AppCompatCustomView")
public class AutoFrameAnimationView extends ImageView {

    public static final int DEFAULT_DELAY = 0;

    /**
     * 自动播放动画
     */
    public boolean autoPlay = false;
    /**
     * 自动循环播放
     */
    public boolean loop = false;

    /**
     * 播放完成后隐藏
     */
    public boolean finishGone = false;
    /**
     * finishGone 为 true 时生效
     * 结束或者消失的行为是在动画结束后多久执行
     */
    public int finishOrGoneDuration = 0;
    /**
     * 自动播放动画延时
     */
    public int autoPlayDelay = DEFAULT_DELAY;

    /**
     * Null when no background is set; a background that is not an AnimationDrawable makes the cast
     * in the constructor throw ClassCastException.
     */
    public AnimationDrawable frameDrawable;
    /**
     * Set back to null whenever startAfterDelay or stopAnimation cancels it.
     */
    public Disposable autoPlayTimer;
    // The pending hide of a one-shot play; stopAnimation removes it.
    public Runnable goneAction;

    public AutoFrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFrameAnimationView);
        // The try/finally recycles the TypedArray even if reading an attribute throws.
        try {
            autoPlay = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_autoPlay, false);
            loop = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_loop, false);
            finishGone = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_finish_gone, false);
            finishOrGoneDuration = a.getInteger(R.styleable.AutoFrameAnimationView_frame_finish_or_gone_duration, 0);
            autoPlayDelay = a.getInteger(R.styleable.AutoFrameAnimationView_frame_autoPlayDelay, DEFAULT_DELAY);
        } finally {
            a.recycle();
        }

        // The background is read only once here, so a background set later is never played.
        frameDrawable = (AnimationDrawable) getBackground();
        if (getVisibility() == View.VISIBLE && autoPlay) {
            startAfterDelay(autoPlayDelay);
        }
    }

    /**
     * 开始播放帧动画
     */
    public final void startAnimation() {
        // The isRunning check makes a repeated call during playback do nothing, so a second hide
        // callback is never posted.
        if (frameDrawable != null && !frameDrawable.isRunning()) {
            // With loop false the drawable stops on its last frame; with loop true it repeats
            // until stopAnimation.
            frameDrawable.setOneShot(!loop);
            frameDrawable.start();
            if (!loop) {
                // Example: three frames of 100 ms each with finishOrGoneDuration 200 give 200 +
                // 300 = 500 ms before the callback runs.
                int duration = finishOrGoneDuration;
                for (int i = 0; i < frameDrawable.getNumberOfFrames(); i++) {
                    duration += frameDrawable.getDuration(i);
                }
                // The callback is posted even when finishGone is false and then leaves the view as
                // it is; keeping it in goneAction lets stopAnimation remove it.
                postDelayed(goneAction = () -> {
                    if (finishGone) {
                        setVisibility(GONE);
                    }
                }, duration);
            }
        }
    }

    /**
     * 启动延时播放
     *
     * @param delay 延时时间(毫秒)
     */
    public final void startAfterDelay(long delay) {
        Disposable disposable = autoPlayTimer;
        if (disposable != null) {
            // 取消尚未执行的延时播放
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            autoPlayTimer = null;
        }
        // A zero or negative delay starts at once on the calling thread, with no timer kept.
        if (delay > 0) {
            // 延时结束后在主线程回调
            autoPlayTimer = Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> startAnimation());
        } else {
            startAnimation();
        }
    }

    /**
     * 停止播放帧动画
     */
    public final void stopAnimation() {
        if (frameDrawable != null && frameDrawable.isRunning()) {
            frameDrawable.setOneShot(true);
            frameDrawable.stop();
        }
        // This removes the pending hide even when the drawable had already finished, so a stopped
        // view is not hidden afterwards.
        removeCallbacks(goneAction);
        Disposable disposable = autoPlayTimer;
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            autoPlayTimer = null;
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also needs every ancestor to be visible, so a visibility change on a hidden
        // parent counts as hidden and stops playback.
        if (visibility == VISIBLE && isShown()) {
            if (autoPlay) {
                startAfterDelay(autoPlayDelay);
            }
        } else {
            stopAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops playback and cancels the posted hide and the timer, so none of them runs after the
        // view leaves the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
