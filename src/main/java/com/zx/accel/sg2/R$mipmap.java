/*
 * Holds integer resource identifiers for three mipmap images in a class that cannot be
 * instantiated.
 */
package com.zx.accel.sg2;

public final class R$mipmap {
    public static final int ic_ad_close = 2131492864;
    public static final int ic_wait_load = 2131492898;
    public static final int nav_status = 2131492909;

    private R$mipmap() {
    }
}
