package com.priravel.followTheLight;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
