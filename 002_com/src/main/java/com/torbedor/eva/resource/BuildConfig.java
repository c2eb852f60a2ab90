package com.torbedor.eva.resource;

/** Build flags of the resource module. */
public final class BuildConfig {
    /** Users who drew cash in the old version are offered the migrate reward. */
    public static final boolean KEY_NEED_MIGRATE = true;
}
