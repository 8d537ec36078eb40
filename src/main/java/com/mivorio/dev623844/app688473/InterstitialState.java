/*
 * Plain int codes rather than an enum; getState overrides return one of these four.
 */
package com.mivorio.dev623844.app688473;

/**
 * When InterstitialHelperBase.showThen runs its action.
 */
public final class InterstitialState {
    public static final int DISABLED = 0;
    public static final int RUN_IMMEDIATELY = 1;
    public static final int RUN_ON_RESUME = 2;
    public static final int RUN_ON_PAUSE = 3;
}
