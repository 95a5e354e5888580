package com.rendatec.bacplatform;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
