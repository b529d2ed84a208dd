/*
 * Configures Glide's generated module hooks for the app. Manifest modules are not parsed and no
 * module class is excluded. Every request manager Glide builds is created through the
 * GlideRequests constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solvevik.app.utils.GlideRequests;

import java.util.Collections;
import java.util.Set;

/** What Glide's annotation processor generates for the app's module: request managers are GlideRequests. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference serves as the factory, so every request manager Glide hands
        // out is a GlideRequests.
        return GlideRequests::new;
    }
}
