// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// the disconnect reasons the app tells apart.
package com.hyphenate;

public class EMError {

    /**
     * Both values are this stub's own; the SDK defines these constants with other codes.
     */
    public static final int USER_REMOVED = 1;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 2;
}
