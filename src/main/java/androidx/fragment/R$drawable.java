/*
 * Declares static final int constants that name notification drawables, one field per drawable,
 * each set to a distinct fixed value.
 */
package androidx.fragment;

/**
 * Static final int fields with constant initializers are compile-time constants, so code reading
 * them gets the values inlined at compile time.
 */
public final class R$drawable {
    /**
     * Values rise by one per field in the order listed, from this entry to the last.
     */
    public static final int notification_action_background = 0x7f0700ba;
    public static final int notification_bg = 0x7f0700bb;
    public static final int notification_bg_low = 0x7f0700bc;
    public static final int notification_bg_low_normal = 0x7f0700bd;
    public static final int notification_bg_low_pressed = 0x7f0700be;
    public static final int notification_bg_normal = 0x7f0700bf;
    public static final int notification_bg_normal_pressed = 0x7f0700c0;
    public static final int notification_icon_background = 0x7f0700c1;
    public static final int notification_template_icon_bg = 0x7f0700c2;
    public static final int notification_template_icon_low_bg = 0x7f0700c3;
    public static final int notification_tile_bg = 0x7f0700c4;
    public static final int notify_panel_notification_icon_bg = 0x7f0700c5;
}
