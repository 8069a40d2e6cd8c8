package com.quadarix.library;

public final class R {
	 public static final class anim {
	        /** Dialog enter animation */
	        public static final int dialog_enter = 2130771969;
	    }
     public static final class color {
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
    public static final class drawable {
        /** Sidebar focus shadow*/
        public static final int sidebar_focus_shadow = 2131165642;
        public static final int tab_mask_drawable = 2131165661;
        public static final int white_back = 2131165711;
    }
     public static final class dimen {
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
      public static final class layout {
        public static final int common_tab_widget = 2131361846;
    }
       public static final class string {
        /**
         * app name
         */
        public static final int app_name = 2131427413;
     
    }
       public static final class id {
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
      
}
