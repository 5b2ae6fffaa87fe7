/*
 * Drives GIF playback through the main-looper handler. Each step advances the shared GifDecoder
 * and asks Glide to decode that frame into a FrameTarget, which posts itself back at the frame's
 * due time. onFrameReady then makes it the shown frame, notifies listeners, queues the old target
 * for clearing and calls scheduleNextFrame again, so the loop repeats. running, loading and paused
 * gate the loop, and a frame that arrives while not running is parked in nextFrame.
 * setFrameTransformation runs in the constructor before any request, adding the transform to the
 * builder and recording the first frame's size.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public final class FrameLoader {
   /**
    * Holds FrameListener objects in a raw list that is cast on read; each one is told of every
    * newly shown frame.
    */
   public final ArrayList listeners;
   public final RequestManager requestManager;
   public final BitmapPool bitmapPool;
   public final Handler handler;
   public final GifDecoder gifDecoder;
   public boolean running;
   /**
    * True while one frame request is in flight; it is set in scheduleNextFrame and cleared in
    * onFrameReady, so requests never overlap.
    */
   public boolean loading;
   public RequestBuilder<Bitmap> requestBuilder;
   public boolean paused;
   /**
    * The target of the request in flight; nextFrame holds a frame that arrived while not running,
    * and shownFrame is the one on display until it is replaced and cleared.
    */
   public FrameTarget pendingFrame;
   public FrameTarget nextFrame;
   public FrameTarget shownFrame;
   /**
    * The first frame passed in; it is handed back to the bitmap pool once a decoded frame replaces
    * it.
    */
   public Bitmap frameBitmap;
   public Transformation<Bitmap> frameTransformation;
   public int bitmapSize;
   public int frameWidth;
   public int frameHeight;

   public FrameLoader(Glide glide, StandardGifDecoder gifDecoder, int width, int height, BitmapTransformation transformation, Bitmap firstFrame) {
      bitmapPool = glide.getBitmapPool();

      RequestManager requestManager = Glide.with(glide.getContext());
      RequestManager requestManager2 = Glide.with(glide.getContext());
      RequestBuilder requestBuilder = requestManager2.asBitmap();
      // No disk cache, no memory cache, the animation pool and a fixed size: every frame is
      // decoded fresh at width x height.
      requestBuilder = requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).useAnimationPool(true).skipMemoryCache(true).override(width, height));
      this.requestManager = requestManager;

      // Frame delivery and clears are handled as messages on the main thread.
      handler = new Handler(Looper.getMainLooper(), new FrameMessageCallback());
      this.requestBuilder = requestBuilder;
      listeners = new ArrayList();

      this.gifDecoder = gifDecoder;
      setFrameTransformation(transformation, firstFrame);
   }

   public final void scheduleNextFrame() {
      if (!running || loading) return;

      // A parked frame is shown before any new decode starts; onFrameReady then calls back here.
      if (nextFrame != null) {
         FrameTarget frameTarget = nextFrame;
         nextFrame = null;
         onFrameReady(frameTarget);
         return;
      }

      loading = true;

      // The delay is read before advance(), so it belongs to the frame now current. For example, a
      // 100 ms delay makes the next frame due 100 ms after now.
      int delay = gifDecoder.getNextDelay();
      long targetTime = SystemClock.uptimeMillis() + delay;

      GifDecoder frameDecoder = gifDecoder;
      frameDecoder.advance();
      int nextIndex = frameDecoder.getCurrentFrameIndex();
      pendingFrame = new FrameTarget(handler, nextIndex, targetTime);

      RequestBuilder<Bitmap> builder = requestBuilder;
      // a fresh random signature keeps every frame out of the cache
      ObjectKey signature = new ObjectKey(Math.random());
      RequestBuilder<Bitmap> b = builder.apply(new RequestOptions().signature(signature)).load(frameDecoder);
      // Glide delivers the bitmap to pendingFrame, which then posts MSG_DELAY for targetTime.
      b.into(pendingFrame);
   }

   public final void onFrameReady(FrameTarget frameTarget) {
      loading = false;

      // While paused the decoded frame is dropped and its request cleared. loading is already
      // false, so a later scheduleNextFrame can start again.
      if (paused) {
         handler.obtainMessage(FrameMessageCallback.MSG_CLEAR, frameTarget).sendToTarget();
         return;
      }

      if (!running) {
         nextFrame = frameTarget;
         return;
      }

      // A cleared target has a null resource; nothing changes on screen, but the loop still moves
      // on.
      if (frameTarget.resource != null) {
         // After the first swap, frameBitmap stays null, so this runs at most once per first
         // frame.
         if (frameBitmap != null) {
            bitmapPool.put(frameBitmap);
            frameBitmap = null;
         }

         FrameTarget previousFrameTarget = shownFrame;
         shownFrame = frameTarget;

         // listeners are notified from the last one to the first
         for (int index = listeners.size() - 1; index >= 0; index--) {
            FrameListener frameListener = (FrameListener) listeners.get(index);
            frameListener.onFrameChanged();
         }
         if (previousFrameTarget != null) {
            // Clearing is posted instead of done here, so it runs after the listeners have moved
            // to the new frame.
            handler.obtainMessage(FrameMessageCallback.MSG_CLEAR, previousFrameTarget).sendToTarget();
         }
      }
      scheduleNextFrame();
   }

   public final void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap firstFrame) {
      Preconditions.checkNotNull(transformation);
      frameTransformation = transformation;
      Preconditions.checkNotNull(firstFrame);
      frameBitmap = firstFrame;
      // apply returns the updated builder, so it is stored back; every later frame request carries
      // the transform.
      requestBuilder = requestBuilder.apply(
         new RequestOptions().transform(transformation));

      bitmapSize = Util.getBitmapByteSize(firstFrame);
      frameWidth = firstFrame.getWidth();
      frameHeight = firstFrame.getHeight();
   }

   public final class FrameMessageCallback implements Handler.Callback {
      public static final int MSG_DELAY = 1;
      public static final int MSG_CLEAR = 2;

      @Override
      public boolean handleMessage(Message msg) {
         if(msg.what == MSG_DELAY) {
            onFrameReady((FrameTarget) msg.obj);
            return true;
         }

         // requestManager.clear releases the target's request and calls its onLoadCleared, which
         // drops the bitmap reference.
         if(msg.what == MSG_CLEAR) {
            FrameTarget target = (FrameTarget) msg.obj;
            requestManager.clear(target);
         }
         return false;
      }
   }

   public interface FrameListener {
      void onFrameChanged();
   }

   /**
    * Receives one decoded frame; index is the decoder's frame index when the request was made.
    */
   public static final class FrameTarget extends CustomTarget<Bitmap> {
      public final Handler handler;
      public final int index;
      public final long targetTime;
      public Bitmap resource;

      public FrameTarget(Handler handler, int index, long targetTime) {
         this.handler = handler;
         this.index = index;
         this.targetTime = targetTime;
      }

      @Override
      public final void onLoadCleared(Drawable placeholder) {
         // A null resource tells onFrameReady that this frame has no bitmap left to show.
         resource = null;
      }

      @Override
      public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
         this.resource = resource;
         // targetTime is on the uptimeMillis clock that sendMessageAtTime uses, so a frame decoded
         // late is delivered at once.
         Message msg = handler.obtainMessage(FrameMessageCallback.MSG_DELAY, this);
         handler.sendMessageAtTime(msg, targetTime);
      }
   }

}
