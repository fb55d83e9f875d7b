package com.teltario.davinci.SNS;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
