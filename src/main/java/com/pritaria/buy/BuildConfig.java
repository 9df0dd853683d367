package com.pritaria.buy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
