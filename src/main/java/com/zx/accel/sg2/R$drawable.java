/*
 * Holds integer resource identifiers for five drawables as constants, and the private constructor
 * keeps the class from being instantiated.
 */
package com.zx.accel.sg2;

public final class R$drawable {
    public static final int button_blue = 2131165279;
    public static final int button_got_it = 2131165281;
    public static final int button_gray = 2131165282;
    public static final int corner_background = 2131165287;
    public static final int web_progressbar = 2131165564;

    private R$drawable() {
    }
}
