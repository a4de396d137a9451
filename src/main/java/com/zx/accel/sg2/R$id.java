/*
 * Holds the integer resource identifiers of ten view IDs as compile-time constants that need no
 * instance, and the private constructor blocks instantiation.
 */
package com.zx.accel.sg2;

public final class R$id {
    public static final int fl_image_content = 2131230998;
    public static final int iv_bg = 2131231069;
    public static final int iv_close = 2131231070;
    public static final int ll_content = 2131231103;
    public static final int progressBar = 2131231260;
    public static final int tv_cancel = 2131231438;
    public static final int tv_close = 2131231440;
    public static final int tv_content = 2131231443;
    public static final int tv_ok = 2131231465;
    public static final int tv_title = 2131231489;

    private R$id() {
    }
}
