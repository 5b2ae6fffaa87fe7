/*
 * Turns a stream of GIF data into a GifDrawable resource. It reads the whole stream into memory
 * and passes it, wrapped in a ByteBuffer, to a ByteBufferGifDecoder. handles is the gate: it
 * refuses every stream when disableAnimation is set, and otherwise accepts only what the header
 * parsers report as GIF. A read failure is logged and gives a null result instead of an exception.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamGifDecoder implements ResourceDecoder {
   public StreamGifDecoder(List parsers, ByteBufferGifDecoder gifDecoder, ArrayPool arrayPool) {
      this.parsers = parsers;
      this.gifDecoder = gifDecoder;
      this.arrayPool = arrayPool;
   }

   @Override
   public final boolean handles(Object object, Options options) throws IOException {
      InputStream source = (InputStream) object;
      if (options.get(GifOptions.disableAnimation).booleanValue()) {
         return false;
      } else {
         List<ImageHeaderParser> parsers = this.parsers;
         ArrayPool arrayPool = this.arrayPool;
         // Any type other than GIF, including an unknown one, makes handles return false.
         ImageHeaderParser.ImageType fileType = ImageHeaderParserUtils.getType(parsers, source, arrayPool);
         return fileType == ImageHeaderParser.ImageType.GIF;
      }
   }

   @Override
   public final Resource decode(Object object, int width, int height, Options options) throws IOException {
      InputStream source = (InputStream) object;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
      byte[] data;
      try {
         byte[] chunk = new byte[16384];

         int chunkSize;
         // Copies in 16 KB chunks until read returns -1; an empty stream still yields a
         // zero-length array that is passed on.
         while ((chunkSize = source.read(chunk)) != -1) {
            byteArrayOutputStream.write(chunk, 0, chunkSize);
         }

         byteArrayOutputStream.flush();
         data = byteArrayOutputStream.toByteArray();
      } catch (IOException e) {
         if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
            Log.w("StreamGifDecoder", "Error reading data from stream", e);
         }
         // A null here is how the read failure reaches the return below.
         data = null;
      }

      if (data == null) {
         return null;
      } else {
         // wrap uses the array as the buffer's backing store. width, height and options pass
         // through unchanged.
         ByteBuffer byteBuffer = ByteBuffer.wrap(data);
         return gifDecoder.decode(byteBuffer, width, height, options);
      }
   }

   public final List<ImageHeaderParser> parsers;
   public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
   public final ArrayPool arrayPool;
}
