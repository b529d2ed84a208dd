package com.solvevik.app;

/** The build's constants (Android's Gradle plugin generates this class; the Maven build has it written here). */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.solvevik.app";
    public static final String FLAVOR = "release";
}
