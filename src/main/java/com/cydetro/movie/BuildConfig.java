package com.cydetro.movie;

/** Build constants (written by hand: this build has no Gradle to generate them). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
