package com.dortetia.vandvshop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
