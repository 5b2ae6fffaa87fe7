/*
 * Glide ModelLoader for Uris with an http or https scheme. It turns the Uri into a GlideUrl and
 * hands the request to the GlideUrl-to-InputStream loader that the nested factory looks up.
 */
package uri.loader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/** A wrapper for loading Uris with Scheme http or https through a {@link GlideUrl} loader. */
public final class HttpUriLoader<Data> implements ModelLoader {
    public static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));

    public final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        // The model must be a Uri, and any other type fails with ClassCastException; width, height
        // and options pass through unchanged.
        Uri uri = (Uri) model;
        GlideUrl glideUrl = new GlideUrl(uri.toString());
        return urlLoader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Scheme matching is exact and case-sensitive, so HTTP in capitals is not handled; a Uri
        // without a scheme gives null, which the set does not contain.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Loads HTTP Uris through the loader registered for {@link GlideUrl} and {@link InputStream}.
     */
    public static final class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
