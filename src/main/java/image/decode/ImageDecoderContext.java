package image.decode;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.util.List;

/**
 * Holds the collaborators the decoder needs; all fields are final and set once, with no null
 * checks. Glide's thumbnail query and file service are package-private, so they are not held.
 */
public final class ImageDecoderContext {
    public final ArrayPool bitmapPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    public ImageDecoderContext(List<ImageHeaderParser> parsers,
            ArrayPool bitmapPool, ContentResolver resolver) {
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
