package image.decode;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

/**
 * Holds the collaborators the decoder needs; all fields are final and set once, with no null
 * checks.
 */
public final class ImageDecoderContext {
    public final DecoderCallback callback;
    public final com.bumptech.glide.load.engine.bitmap_recycle.b_2 bitmapPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    static {
        new DefaultService(0);
    }

    public ImageDecoderContext(List<ImageHeaderParser> parsers, DecoderCallback callback,
            com.bumptech.glide.load.engine.bitmap_recycle.b_2 bitmapPool, ContentResolver resolver) {
        this.callback = callback;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
