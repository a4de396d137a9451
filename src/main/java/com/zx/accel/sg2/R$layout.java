/*
 * Holds integer resource identifiers for five layouts as constants, and the class cannot be
 * instantiated.
 */
package com.zx.accel.sg2;

public final class R$layout {
    public static final int dialog_ad = 2131427391;
    public static final int dialog_loading = 2131427393;
    public static final int dialog_password_change = 2131427394;
    public static final int dialog_share_rules = 2131427395;
    public static final int dialog_system = 2131427396;

    private R$layout() {
    }
}
