package com.ralsadex.tclmobile;

/**
 * Raw resource IDs use type byte 0x05, and beep = 0x7f050000 is entry 0. Raw files are opened as
 * uncompressed streams through openRawResource, so each file name must stay a valid Java
 * identifier to produce a field here.
 */
public final class R$raw {
    public static final int beep = 2131034112;
    public static final int libarm = 2131034113;
}
