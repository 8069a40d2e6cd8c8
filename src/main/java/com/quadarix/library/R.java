package com.quadarix.library;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 0x7f01000d;
	        /** Dialog enter animation */
	        public static final int dialog_enter = 2130771969;
    }
    public static final class color {
        public static final int black = 0x7f050028;
        public static final int black_10 = 0x7f050029;
        public static final int black_20 = 0x7f05002b;
        public static final int black_30 = 0x7f05002c;
        public static final int black_60 = 0x7f05002f;
        public static final int black_80 = 0x7f050032;
        public static final int black_90 = 0x7f050034;
        public static final int corner_bg_color = 0x7f050059;
        public static final int dialog_bg = 0x7f050070;
        public static final int dialog_btn_shadow = 0x7f050071;
        public static final int douban_score_bg_color = 0x7f050077;
        public static final int preview_bg_color = 0x7f0500bf;
        public static final int prize_bg_color = 0x7f0500c8;
        public static final int toast_device_notification_icon_bg = 0x7f050101;
        public static final int toast_notification_icon_bg = 0x7f050102;
        public static final int toast_tip_bg = 0x7f050103;
        public static final int toast_tv_notification_icon_bg = 0x7f050104;
        public static final int toast_volume_track_color = 0x7f050105;
        public static final int transparent = 0x7f050109;
        public static final int transparent_20 = 0x7f05010a;
        public static final int transparent_30 = 0x7f05010b;
        public static final int transparent_40 = 0x7f05010c;
        public static final int transparent_60 = 0x7f05010d;
        public static final int white = 0x7f050118;
        public static final int white_10 = 0x7f050119;
        public static final int white_15 = 0x7f05011b;
        public static final int white_20 = 0x7f05011c;
        public static final int white_30 = 0x7f05011d;
        public static final int white_4 = 0x7f05011e;
        public static final int white_40 = 0x7f05011f;
        public static final int white_50 = 0x7f050121;
        public static final int white_60 = 0x7f050123;
        public static final int white_70 = 0x7f050124;
        public static final int white_80 = 0x7f050127;
        public static final int white_90 = 0x7f050128;
        public static final int black = 2131034112;
        public static final int black_10 = 2131034113;
        public static final int black_20 = 2131034115;
        public static final int black_30 = 2131034116;
        public static final int black_60 = 2131034119;
        public static final int black_80 = 2131034122;
        public static final int black_90 = 2131034124;
        public static final int corner_bg_color = 2131034152;
        public static final int dialog_bg = 2131034171;
        public static final int dialog_btn_shadow = 2131034172;
        /** douban video score bg*/
        public static final int douban_score_bg_color = 2131034174;
        public static final int preview_bg_color = 2131034199;
        public static final int prize_bg_color = 2131034200;
        /** Toast device notification icon background color */
        public static final int toast_device_notification_icon_bg = 2131034231;
        /** Toast Notification icon background color */
        public static final int toast_notification_icon_bg = 2131034232;
        /** Toast tip background color */
        public static final int toast_tip_bg = 2131034233;
        /** Toast tv notification icon background color */
        public static final int toast_tv_notification_icon_bg = 2131034234;
        /** Toast Volume track color  */
        public static final int toast_volume_track_color = 2131034235;
        public static final int transparent = 2131034236;
        public static final int transparent_20 = 2131034237;
        public static final int transparent_30 = 2131034238;
        public static final int transparent_40 = 2131034239;
        public static final int transparent_60 = 2131034240;
        public static final int white = 2131034246;
        public static final int white_10 = 2131034247;
        public static final int white_15 = 2131034249;
        public static final int white_20 = 2131034250;
        public static final int white_30 = 2131034251;
        public static final int white_4 = 2131034252;
        public static final int white_40 = 2131034253;
        public static final int white_50 = 2131034255;
        public static final int white_60 = 2131034256;
        public static final int white_70 = 2131034257;
        public static final int white_80 = 2131034260;
        public static final int white_90 = 2131034261;
    }
    public static final class dimen {
        public static final int dialog_bottom_padding = 0x7f060054;
        public static final int dialog_button_gap = 0x7f060055;
        public static final int dialog_button_height = 0x7f060056;
        public static final int dialog_button_textsize = 0x7f060057;
        public static final int dialog_button_width = 0x7f060058;
        public static final int dialog_content_gap = 0x7f060059;
        public static final int dialog_content_textsize = 0x7f06005a;
        public static final int dialog_content_title_bottom_padding = 0x7f06005b;
        public static final int dialog_content_width = 0x7f06005c;
        public static final int dialog_icon_margin_right = 0x7f06005d;
        public static final int dialog_icon_size = 0x7f06005e;
        public static final int dialog_item_gap = 0x7f06005f;
        public static final int dialog_item_line_gap = 0x7f060060;
        public static final int dialog_left_padding = 0x7f060061;
        public static final int dialog_message_max_height = 0x7f060062;
        public static final int dialog_message_min_height = 0x7f060063;
        public static final int dialog_message_right_padding = 0x7f060064;
        public static final int dialog_right_padding = 0x7f060065;
        public static final int dialog_subtitle_textsize = 0x7f060066;
        public static final int dialog_title_textsize = 0x7f060067;
        public static final int dialog_titles_gap = 0x7f060068;
        public static final int dialog_top_padding = 0x7f060069;
        public static final int dialog_width = 0x7f06006a;
        public static final int menu_focus_drawable_height = 0x7f06007d;
        public static final int menu_focus_drawable_width = 0x7f06007e;
        public static final int menu_item_width = 0x7f06007f;
        public static final int toast_icon_large_size = 0x7f06009c;
        public static final int toast_icon_normal_size = 0x7f06009d;
        public static final int toast_icon_padding = 0x7f06009e;
        public static final int toast_normal_height = 0x7f06009f;
        public static final int toast_normal_text_left_padding = 0x7f0600a0;
        public static final int toast_normal_text_max_width = 0x7f0600a1;
        public static final int toast_normal_text_min_width = 0x7f0600a2;
        public static final int toast_normal_text_right_padding = 0x7f0600a3;
        public static final int toast_notification_text_gap = 0x7f0600a4;
        public static final int toast_notification_text_left_padding = 0x7f0600a5;
        public static final int toast_notification_text_max_width = 0x7f0600a6;
        public static final int toast_notification_text_min_width = 0x7f0600a7;
        public static final int toast_notification_text_right_padding = 0x7f0600a8;
        public static final int toast_text_large_size = 0x7f0600a9;
        public static final int toast_text_normal_size = 0x7f0600aa;
        public static final int toast_text_small_size = 0x7f0600ab;
        public static final int toast_tip_text_left_padding = 0x7f0600ac;
        public static final int toast_tip_text_max_width = 0x7f0600ad;
        public static final int toast_tip_text_min_width = 0x7f0600ae;
        public static final int toast_tip_text_right_padding = 0x7f0600af;
        public static final int toast_volume_height = 0x7f0600b0;
        public static final int toast_volume_trance_height = 0x7f0600b1;
        public static final int toast_volume_width = 0x7f0600b2;
        /** Dialog bottom padding*/
        public static final int dialog_bottom_padding = 2131099648;
        /** Dialog button gap*/
        public static final int dialog_button_gap = 2131099649;
        /** Dialog button height*/
        public static final int dialog_button_height = 2131099650;
        /** Dialog button text size*/
        public static final int dialog_button_textsize = 2131099651;
        /** Dialog button width*/
        public static final int dialog_button_width = 2131099652;
        /** Dialog content gap*/
        public static final int dialog_content_gap = 2131099653;
        /** Dialog content text size */
        public static final int dialog_content_textsize = 2131099654;
        /** Dialog content title bottom padding */
        public static final int dialog_content_title_bottom_padding = 2131099655;
        /** Dialog content width*/
        public static final int dialog_content_width = 2131099656;
        /** Dialog title icon margin right */
        public static final int dialog_icon_margin_right = 2131099657;
        /** Dialog title icon size*/
        public static final int dialog_icon_size = 2131099658;
        /** Dialog Items gap */
        public static final int dialog_item_gap = 2131099659;
        /** Dialog Items line gap */
        public static final int dialog_item_line_gap = 2131099660;
        public static final int dialog_left_padding = 2131099661;
        public static final int dialog_message_max_height = 2131099662;
        public static final int dialog_message_min_height = 2131099663;
        public static final int dialog_message_right_padding = 2131099664;
        public static final int dialog_right_padding = 2131099665;
        /** Dialog subtitle text size */
        public static final int dialog_subtitle_textsize = 2131099666;
        /** Dialog title text size*/
        public static final int dialog_title_textsize = 2131099667;
        /** "Dialog Top Layout (Title and subtitle text view gap)" */
        public static final int dialog_titles_gap = 2131099668;
        public static final int dialog_top_padding = 2131099669;
        /** Dialog width */
        public static final int dialog_width = 2131099670;
        public static final int menu_focus_drawable_height = 2131099681;
        public static final int menu_focus_drawable_width = 2131099682;
        public static final int menu_item_width = 2131099683;
        /** Toast Icon Size */
        public static final int toast_icon_large_size = 2131099696;
        /** Common Toast Icon size (drawable) */
        public static final int toast_icon_normal_size = 2131099697;
        /** Toast Icon padding */
        public static final int toast_icon_padding = 2131099698;
        /** Common Toast Height */
        public static final int toast_normal_height = 2131099699;
        /** Common Toast Text left padding */
        public static final int toast_normal_text_left_padding = 2131099700;
        /** Common Toast Text max width */
        public static final int toast_normal_text_max_width = 2131099701;
        /** Common Toast Text min width */
        public static final int toast_normal_text_min_width = 2131099702;
        /** Common Toast Text right padding */
        public static final int toast_normal_text_right_padding = 2131099703;
        /** Toast Notification Icon and text gap */
        public static final int toast_notification_text_gap = 2131099704;
        /** Toast Notification Icon and text left padding */
        public static final int toast_notification_text_left_padding = 2131099705;
        /** Toast Notification text text max width */
        public static final int toast_notification_text_max_width = 2131099706;
        /** Toast Notification text text min width */
        public static final int toast_notification_text_min_width = 2131099707;
        /** Toast Notification text text right padding */
        public static final int toast_notification_text_right_padding = 2131099708;
        /** Toast Text Size */
        public static final int toast_text_large_size = 2131099709;
        /** Toast Text Size */
        public static final int toast_text_normal_size = 2131099710;
        /** Toast Text Size */
        public static final int toast_text_small_size = 2131099711;
        /** Tips Top toast Text left padding */
        public static final int toast_tip_text_left_padding = 2131099712;
        /** Tips Top toast Text max width */
        public static final int toast_tip_text_max_width = 2131099713;
        /** Tips Top toast Text min width */
        public static final int toast_tip_text_min_width = 2131099714;
        /** Tips Top toast Text right padding */
        public static final int toast_tip_text_right_padding = 2131099715;
        /** Toast Volume Layout Size */
        public static final int toast_volume_height = 2131099716;
        /** Toast Volume Trance Layout Size */
        public static final int toast_volume_trance_height = 2131099717;
        /** Toast Volume Layout Size */
        public static final int toast_volume_width = 2131099718;
    }
    public static final class drawable {
        public static final int common_item_selector = 0x7f070097;
        public static final int common_item_selector_round = 0x7f070098;
        public static final int sidebar_focus_shadow = 0x7f07020a;
        public static final int tab_mask_drawable = 0x7f070223;
        public static final int white_back = 0x7f070258;
        /** Sidebar focus shadow*/
        public static final int sidebar_focus_shadow = 2131165642;
        public static final int tab_mask_drawable = 2131165661;
        public static final int white_back = 2131165711;
    }
    public static final class id {
        public static final int common_menu_firstmenu = 0x7f0800b4;
        public static final int common_menu_secondmenu = 0x7f0800b5;
        public static final int common_menu_thirdmenu = 0x7f0800b6;
        public static final int find_focus_view = 0x7f08019c;
        public static final int img_cache_tag = 0x7f080251;
        public static final int intercept_find_focus = 0x7f080257;
        public static final int item_shake_tag = 0x7f080270;
        public static final int item_shake_unvalidate = 0x7f080271;
        public static final int lv_focus_list_view = 0x7f0802e7;
        public static final int menu_last = 0x7f08032e;
        public static final int pop_cancle_flag = 0x7f0803bd;
        public static final int pop_cancle_listener = 0x7f0803be;
        public static final int pop_dismiss_listener = 0x7f0803bf;
        public static final int pop_in_anim = 0x7f0803c1;
        public static final int pop_out_anim = 0x7f0803c2;
        public static final int top_frame_container = 0x7f080562;
	        public static final int common_menu_firstmenu = 2131230777;
	        public static final int common_menu_secondmenu = 2131230778;
	        public static final int common_menu_thirdmenu = 2131230779;
	        /** Focus View ID*/
	        public static final int find_focus_view = 2131230943;
	        /** Image Cache Tag*/
	        public static final int img_cache_tag = 2131231059;
	        /** Focus View ID*/
	        public static final int intercept_find_focus = 2131231064;
	        /** Item shake Tag*/
	        public static final int item_shake_tag = 2131231084;
	        /** Item shake unvalidate tag */
	        public static final int item_shake_unvalidate = 2131231085;
	        /** FocusListView ID*/
	        public static final int lv_focus_list_view = 2131231266;
	        public static final int menu_last = 2131231333;
	        public static final int pop_cancle_flag = 2131231441;
	        public static final int pop_cancle_listener = 2131231442;
	        public static final int pop_dismiss_listener = 2131231443;
	        public static final int pop_in_anim = 2131231445;
	        public static final int pop_out_anim = 2131231446;
	     
	        public static final int top_frame_container = 2131231788;
    }
    public static final class layout {
        public static final int common_tab_widget = 0x7f0a0059;
        public static final int common_tab_widget = 2131361846;
    }
    public static final class string {
        public static final int app_name = 0x7f0c00e0;
        public static final int domain_update_host = 0x7f0c01c4;
        public static final int domain_update_key = 0x7f0c01c5;
        public static final int domain_update_resource = 0x7f0c01c6;
        public static final int domain_update_schema = 0x7f0c01c7;
        /**
         * app name
         */
        public static final int app_name = 2131427413;
     
    }
    public static final class style {
        public static final int Animation = 0x7f0d0002;
        public static final int home_single_activity_theme = 0x7f0d015c;
        public static final int single_activity_theme = 0x7f0d015d;
    }
}
