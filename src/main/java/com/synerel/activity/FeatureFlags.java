/*
 * Holds one compile-time switch, ENABLED, fixed at true.
 */
package com.synerel.activity;

/**
 * Feature flags.
 */
public final class FeatureFlags {

    public static final boolean ENABLED = true;

}
