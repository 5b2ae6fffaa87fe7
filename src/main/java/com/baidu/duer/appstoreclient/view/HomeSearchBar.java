/*
 * Search bar layout that paints its own rounded, translucent background and cycles through hot
 * words taken from TaskGlobals.searchKeys. The constructor builds one sequential animation in
 * which the text slides up and fades out, then slides back in. HotWordCycleListener swaps in the
 * next word between the two halves, and HotWordRestartListener calls scheduleRotation when the
 * whole set ends, which starts the set again after 3 seconds on a main-thread handler. The word
 * list works as a ring. Attaching to a window schedules rotation, and detaching drops pending
 * starts and cancels the animation.
 */
package com.baidu.duer.appstoreclient.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.task.utils.TaskGlobals;
import com.velrevex.appstore_baidu.R;

import java.util.LinkedList;

public class HomeSearchBar extends LinearLayout {
    /**
     * Fill for the pill-shaped background drawn in dispatchDraw; setBackgroundColor changes this
     * paint instead of the view background.
     */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AnimatorSet animatorSet;
    public TextView hotWordView;
    /**
     * After resetHotWords this refers to the same list as TaskGlobals.searchKeys, so rotating it
     * reorders that shared list.
     */
    public LinkedList<String> hotWords = new LinkedList<>();
    public String currentHotWord;
    /**
     * Bound to the main looper, so the delayed animation start runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_search_bar, this, true);
        setGravity(Gravity.CENTER_VERTICAL);

        // 255 * 0.06 = 15.3 truncates to 15, which gives a faint white.
        backgroundPaint.setColor(Color.argb((int) (255 * 0.06), 255, 255, 255));

        hotWordView = findViewById(R.id.tv_text);

        AnimatorSet slideOutSet = new AnimatorSet();
        // Slide-out half: the text moves up by the configured dimension and fades from 1 to 0 over
        // 300 ms, accelerating.
        ObjectAnimator translate = ObjectAnimator.ofFloat(hotWordView, "translationY",
                0, -getResources().getDimension(R.dimen.home_hot_word_anim_translate_y_to));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(hotWordView, "alpha", 1, 0);
        slideOutSet.play(translate).with(alpha);
        slideOutSet.setInterpolator(new AccelerateInterpolator());
        slideOutSet.setDuration(300);
        // The word is swapped only when the text is fully hidden, between the two halves.
        slideOutSet.addListener(new HotWordCycleListener(HomeSearchBar.this));

        AnimatorSet slideInSet = new AnimatorSet();
        // Slide-in half: the text starts the same distance below and returns to 0 while fading in,
        // decelerating.
        translate = ObjectAnimator.ofFloat(hotWordView, "translationY",
                getResources().getDimension(R.dimen.home_hot_word_anim_translate_y_to), 0);
        alpha = ObjectAnimator.ofFloat(hotWordView, "alpha", 0, 1);
        slideInSet.play(translate).with(alpha);
        slideInSet.setInterpolator(new DecelerateInterpolator());
        slideInSet.setDuration(300);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideOutSet, slideInSet);
        // Each time the full set ends, the next cycle is queued, which keeps the rotation looping.
        animatorSet.addListener(new HotWordRestartListener(HomeSearchBar.this));

        resetHotWords();
    }

    // Lets the animation listener switch to the next hot word.
    public static void rotateHotWord(HomeSearchBar bar) {
        bar.showNextHotWord();
    }

    private void showNextHotWord() {
        // An empty list leaves both the current word and the shown text unchanged.
        if (hotWords.isEmpty()) {
            return;
        }

        // Remove from the front and add to the end.
        currentHotWord = hotWords.pollFirst();
        hotWords.addLast(currentHotWord);
        hotWordView.setText(currentHotWord);
    }

    // Posts the next rotation step after a delay.
    public final void scheduleRotation() {
        // Clearing first leaves at most one start pending, so attaching and an animation end
        // together do not queue two starts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> animatorSet.start(), 3000);
    }

    /**
     * Loads the global word list, shows its first word at once, and restarts the cycle from a
     * fresh 3-second delay.
     */
    public final void resetHotWords() {
        // 设置全局设置的热词
        hotWords = TaskGlobals.searchKeys;
        showNextHotWord();
        handler.removeCallbacksAndMessages(null);
        // Cancelling a running set also fires its end listeners; scheduleRotation clears earlier
        // posts, so only one start stays queued.
        animatorSet.cancel();
        scheduleRotation();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The corner radius is half the height, so the ends are full semicircles; for example, a
        // height of 48 gives a radius of 24.
        int radius = getHeight() >> 1;
        canvas.drawRoundRect(0F, 0F, (float) getWidth(), (float) getHeight(), (float) radius, (float) radius, backgroundPaint);

        // The background is drawn before the children, so the text sits on top of it.
        super.dispatchDraw(canvas);
    }

    public String getCurrentHotWord() {
        return currentHotWord;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleRotation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        animatorSet.cancel();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }
}
