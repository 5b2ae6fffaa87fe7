package app.compat;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.HashMap;

import bolts.TaskCompletionSource;

/**
 * Holds a single value whose kind depends on the constructor used; the
 * {@link Resources} form turns a bitmap resource into a {@link LazyBitmapDrawableResource}.
 */
public final class DrawableTransformer implements ResourceTranscoder {
    public final Object value;

    // 2 creates a completion source, 4 a list, anything else a map.
    public DrawableTransformer(int kind) {
        if (kind != 2) {
            if (kind != 4) {
                value = new HashMap<>();
                return;
            }
            value = new ArrayList<>();
            return;
        }
        value = new TaskCompletionSource<>();
    }

    public DrawableTransformer(Object value) {
        this.value = value;
    }

    public DrawableTransformer(Resources resources) {
        value = resources;
    }

    public DrawableTransformer(ViewGroup group) {
        value = group.getOverlay();
    }

    /**
     * Valid only when value holds a TaskCompletionSource (kind 2). A second call on an already
     * completed source throws.
     */
    public final void setException(Exception e) {
        TaskCompletionSource source = (TaskCompletionSource) value;
        // The task's lock and completion are private to bolts: trySetError completes the task,
        // wakes waiters and runs its continuations, and returns false if it was already complete.
        boolean completed = source.trySetError(e);
        // The exception is thrown only after the lock has been released.
        if (!completed) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        // Valid only for the Resources constructor; any other value makes this cast fail. A null
        // resource returns null.
        Resources resources = (Resources) value;
        return resource == null ? null : LazyBitmapDrawableResource.obtain(resources, resource);
    }
}
