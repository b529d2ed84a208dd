package com.solvevik.app.utils;

import com.bumptech.glide.request.RequestOptions;

/** The app's default request options (what Glide's annotation processor generates, with no extensions). */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
