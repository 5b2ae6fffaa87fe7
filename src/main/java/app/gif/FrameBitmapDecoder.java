/*
 * Wraps GIF frames as Glide bitmap resources. handles accepts any source. decode treats the source
 * as a GifDecoder and renders the frame it currently points at. The result is backed by the shared
 * bitmap pool, and the requested width and height are not used.
 */
package app.gif;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class FrameBitmapDecoder implements ResourceDecoder {
   public FrameBitmapDecoder(BitmapPool bitmapPool) {
      this.bitmapPool = bitmapPool;
   }

   @Override
   public final boolean handles(Object source, Options options) {
      return true;
   }

   @Override
   public final Resource decode(Object source, int outWidth, int outHeight, Options options) {
      GifDecoder decoder = (GifDecoder) source;
      return BitmapResource.obtain(decoder.getNextFrame(), bitmapPool);
   }

   public final BitmapPool bitmapPool;
}
