package com.evnonor.pastedroidapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
