package com.zenbeza.dateonedirection;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
