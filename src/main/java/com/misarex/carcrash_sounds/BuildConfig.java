package com.misarex.carcrash_sounds;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
