package com.ralsadex.tclmobile;

/**
 * Menu resource IDs use type byte 0x0d, so main = 0x7f0d0000. This is the ID passed to
 * MenuInflater.inflate, while the items inside it use action_settings and action_settings2 from
 * R$id.
 */
public final class R$menu {
    public static final int main = 2131558400;
}
