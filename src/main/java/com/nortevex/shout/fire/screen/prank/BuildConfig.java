package com.nortevex.shout.fire.screen.prank;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
