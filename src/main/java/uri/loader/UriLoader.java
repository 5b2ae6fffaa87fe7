/*
 * Glide ModelLoader for file, content and android.resource Uris, whose data type is set by the
 * factory passed in. Each nested factory both builds the loader and serves as its
 * UriFetcherFactory, handing itself to the new UriLoader. buildLoadData then asks that factory for
 * a fetcher that reads the Uri through its ContentResolver. The three factories differ only in the
 * fetcher they return: one for an InputStream, one for a ParcelFileDescriptor and one for an
 * AssetFileDescriptor.
 */
package uri.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A Loader for Uri Schemes {@link ContentResolver#SCHEME_FILE}, {@link ContentResolver#SCHEME_CONTENT}
 * and {@link ContentResolver#SCHEME_ANDROID_RESOURCE}.
 */
public final class UriLoader<Data> implements ModelLoader {

    /**
     * Built from ContentResolver's scheme constants; matching in handles is exact, so a Uri with
     * any other scheme, or with none, is not handled.
     */
    public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT,
                    ContentResolver.SCHEME_ANDROID_RESOURCE)));
    /**
     * Supplies the DataFetcher for each Uri; in the nested factories this is the factory that
     * built the loader.
     */
    public final UriFetcherFactory<Data> fetcherFactory;

    public UriLoader(UriFetcherFactory<Data> fetcherFactory) {

        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height,
                                                           Options options) {
        Uri uri = (Uri) model;
        // The cache key is ObjectKey(uri), so two requests share a cache entry when their Uris are
        // equal; width, height and options are not used.
        return new ModelLoader.LoadData<>(new ObjectKey(uri),
                fetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean handles(Object model) {
        Uri uri = (Uri) model;
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Turns a Uri into a DataFetcher for one data type.
     */
    public interface UriFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    /** Factory for loading {@link InputStream}s from Uris. */
    public static final class ContentResolverStreamFactory
            implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
        public final ContentResolver contentResolver;

        public ContentResolverStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is not used, because this loader needs no other loader, only this
            // factory's fetchers.
            return new UriLoader<>(this);
        }

        /**
         * Nothing to release: the factory holds only the ContentResolver it was given.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

    }

    /** Factory for loading {@link ParcelFileDescriptor}s from Uris. */
    public static final class ContentResolverParcelFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public ContentResolverParcelFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern as the stream factory, with ParcelFileDescriptor fetchers.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }


    /** Factory for loading {@link AssetFileDescriptor}s from Uris. */
    public static final class ContentResolverAssetFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
        public final ContentResolver contentResolver;

        public ContentResolverAssetFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern as the stream factory, with AssetFileDescriptor fetchers.
            return new UriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }

}
