package com.ralsadex.tclmobile;

/**
 * Integer resource IDs use type byte 0x09. num_cols = 2131296256 = 0x7f090000 is entry 0. The
 * actual column count is stored in the resources, not here, and is read through
 * getResources().getInteger().
 */
public final class R$integer {
    public static final int num_cols = 2131296256;
}
