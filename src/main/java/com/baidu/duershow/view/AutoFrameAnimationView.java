package com.baidu.duershow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.appstoreclient.fragment.CallbackDelegate;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.ObservableTimer;

import java.util.concurrent.TimeUnit;

import p5.e_2;
import p5.p_2;

import q5.a_2;

import com.velrevex.appstore_baidu.R;

import timer.TimerHolder;
import timer.TimerObserver;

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

    public AnimationDrawable frameDrawable;
    public TimerHolder autoPlayTimer;

    public AutoFrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        boolean autoPlayAni = false;
        // The finally block recycles the TypedArray even if reading an attribute throws.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AutoFrameAnimationView);
        try {
            autoPlayAni = a.getBoolean(Styleable.AutoFrameAnimationView_frame_autoPlay, false);
            autoPlay = autoPlayAni;
            loop = a.getBoolean(Styleable.AutoFrameAnimationView_frame_loop, false);
            finishGone = a.getBoolean(Styleable.AutoFrameAnimationView_frame_finish_gone, false);
            finishOrGoneDuration = a.getInteger(Styleable.AutoFrameAnimationView_frame_finish_or_gone_duration, 0);
            autoPlayDelay = a.getInteger(Styleable.AutoFrameAnimationView_frame_autoPlayDelay, DEFAULT_DELAY);
        } finally {
            a.recycle();
        }

        // The background must be an AnimationDrawable or this cast throws. A null background
        // leaves frameDrawable null, and every play call then does nothing.
        frameDrawable = (AnimationDrawable) getBackground();
        // Covers a view that is already visible when it is built. Later changes are handled in
        // onVisibilityChanged.
        if (getVisibility() == View.VISIBLE && autoPlayAni) {
            startAfterDelay(autoPlayDelay);
        }
    }

    /**
     * 开始播放帧动画
     */
    public final void startAnimation() {
        // Does nothing while the animation is running, so repeated calls do not restart it.
        if (frameDrawable != null && !frameDrawable.isRunning()) {
            // Looping and one-shot are exact opposites.
            frameDrawable.setOneShot(!loop);
            frameDrawable.start();
            if (!loop) {
                // The hide delay is the sum of all frame durations plus finishOrGoneDuration. For
                // example, three frames of 100 ms plus 200 gives 500 ms.
                int duration = finishOrGoneDuration;
                for (int i = 0; i < frameDrawable.getNumberOfFrames(); i++) {
                    duration += frameDrawable.getDuration(i);
                }
                postDelayed(() -> {
                    // finishGone is read when the callback runs, not when it is posted.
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
        // Cancels any earlier pending start, so at most one delayed start is outstanding.
        TimerHolder timer = autoPlayTimer;
        if (timer != null) {
            // 取消尚未执行的延时播放
            Disposable disposable = timer.disposable;
            if (disposable != null && !disposable.isDisposed()) {
                timer.disposable.dispose();
            }
            autoPlayTimer = null;
        }
        // A delay of zero or less starts playing at once, without a timer.
        if (delay > 0) {
            TimerHolder holder = new TimerHolder();
            CallbackDelegate callback = new CallbackDelegate(this);
            q5.b_2 mainScheduler = a_2.a;
            if (mainScheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            TimeUnit unit = TimeUnit.MILLISECONDS;
            p_2 timerScheduler = w5.a_2.a;
            if (unit == null) {
                throw new NullPointerException("unit is null");
            }
            if (timerScheduler == null) {
                throw new NullPointerException("scheduler is null");
            }
            // 延时结束后在主线程回调
            ObservableTimer source = new ObservableTimer(Math.max(delay, 0L), unit, timerScheduler);
            int bufferSize = e_2.c;
            io.reactivex.internal.functions.a_2.c("bufferSize", bufferSize);
            new ObservableObserveOn<>(source, mainScheduler, bufferSize).subscribe(new TimerObserver(holder, callback));
            // Kept so stopAnimation or a later call can dispose the pending timer through
            // holder.disposable.
            autoPlayTimer = holder;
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
        TimerHolder timer = autoPlayTimer;
        if (timer != null) {
            Disposable disposable = timer.disposable;
            if (disposable != null && !disposable.isDisposed()) {
                timer.disposable.dispose();
            }
            autoPlayTimer = null;
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also requires every ancestor to be visible. Any other change stops playback and
        // cancels a pending delayed start.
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
        // Stopping first means a pending timer cannot start playback on a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
