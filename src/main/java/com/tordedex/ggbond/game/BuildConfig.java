package com.tordedex.ggbond.game;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
