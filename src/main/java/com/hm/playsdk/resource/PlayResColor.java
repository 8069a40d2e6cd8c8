package com.hm.playsdk.resource;

/**
 * Colours of the play screens, as ARGB values. white_NN and black_NN are white and black at NN
 * percent opacity.
 */
public class PlayResColor {
    public static final int white = 0xFFFFFFFF;
    public static final int white_40 = 0x66FFFFFF;
    public static final int white_50 = 0x80FFFFFF;
    public static final int white_60 = 0x99FFFFFF;
    public static final int white_80 = 0xCCFFFFFF;
    public static final int white_90 = 0xE6FFFFFF;

    public static final int black = 0xFF000000;
    public static final int black_40 = 0x66000000;
    public static final int black_60 = 0x99000000;
    public static final int black_70 = 0xB3000000;
    public static final int black_80 = 0xCC000000;

    /** Behind a scaled-down player window. */
    public static final int playing_scale_bg_color = black;
    /** Text of a focused button or menu item on the play screen. */
    public static final int playing_btn_bg = 0xFF1A1A1A;
    public static final int playing_exit_bg = black_80;
    public static final int playing_webcast_play_error = black;
    public static final int playing_youkuad_tip_color = white_80;
    public static final int playing_switch_definition_time = 0xFFFFB400;
    public static final int playing_license_tip_color = white_60;
    public static final int play_loading_text_color = white_60;
    public static final int current_channel_info_text = white;
}
