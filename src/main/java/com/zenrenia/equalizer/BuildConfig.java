package com.zenrenia.equalizer;

/**
 * Build configuration.
 * Provides compile-time constants about the build environment.
 */
public final class BuildConfig {
    /** Whether this is a debug build. */
    public static final boolean DEBUG = true;
}
