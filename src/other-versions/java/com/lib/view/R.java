package com.lib.view;

public final class R {

	public static final class anim {
		public static final int dialog_enter=0x7f010001;
	}

	public static final class color {
		public static final int black=0x7f040000;
		public static final int black_10=0x7f040001;
		public static final int black_20=0x7f040003;
		public static final int black_30=0x7f040004;
		public static final int black_60=0x7f040007;
		public static final int black_80=0x7f04000a;
		public static final int black_90=0x7f04000c;
		public static final int corner_bg_color=0x7f040026;
		public static final int dialog_bg=0x7f040039;
		public static final int dialog_btn_shadow=0x7f04003a;
		public static final int douban_score_bg_color=0x7f04003c;
		public static final int preview_bg_color=0x7f040050;
		public static final int prize_bg_color=0x7f040051;
		public static final int toast_device_notification_icon_bg=0x7f04006e;
		public static final int toast_notification_icon_bg=0x7f04006f;
		public static final int toast_tip_bg=0x7f040070;
		public static final int toast_tv_notification_icon_bg=0x7f040071;
		public static final int toast_volume_track_color=0x7f040072;
		public static final int transparent=0x7f040073;
		public static final int transparent_20=0x7f040074;
		public static final int transparent_30=0x7f040075;
		public static final int transparent_40=0x7f040076;
		public static final int transparent_60=0x7f040077;
		public static final int white=0x7f04007c;
		public static final int white_10=0x7f04007d;
		public static final int white_15=0x7f04007f;
		public static final int white_20=0x7f040080;
		public static final int white_30=0x7f040081;
		public static final int white_4=0x7f040082;
		public static final int white_40=0x7f040083;
		public static final int white_50=0x7f040085;
		public static final int white_60=0x7f040086;
		public static final int white_70=0x7f040087;
		public static final int white_80=0x7f04008a;
		public static final int white_90=0x7f04008b;
	};

	public static final class dimen {
		public static final int dialog_bottom_padding=0x7f050000;
		public static final int dialog_button_gap=0x7f050001;
		public static final int dialog_button_height=0x7f050002;
		public static final int dialog_button_textsize=0x7f050003;
		public static final int dialog_button_width=0x7f050004;
		public static final int dialog_content_gap=0x7f050005;
		public static final int dialog_content_textsize=0x7f050006;
		public static final int dialog_content_title_bottom_padding=0x7f050007;
		public static final int dialog_content_width=0x7f050008;
		public static final int dialog_icon_margin_right=0x7f050009;
		public static final int dialog_icon_size=0x7f05000a;
		public static final int dialog_item_gap=0x7f05000b;
		public static final int dialog_item_line_gap=0x7f05000c;
		public static final int dialog_left_padding=0x7f05000d;
		public static final int dialog_message_max_height=0x7f05000e;
		public static final int dialog_message_min_height=0x7f05000f;
		public static final int dialog_message_right_padding=0x7f050010;
		public static final int dialog_right_padding=0x7f050011;
		public static final int dialog_subtitle_textsize=0x7f050012;
		public static final int dialog_title_textsize=0x7f050013;
		public static final int dialog_titles_gap=0x7f050014;
		public static final int dialog_top_padding=0x7f050015;
		public static final int dialog_width=0x7f050016;
		public static final int menu_focus_drawable_height=0x7f050021;
		public static final int menu_focus_drawable_width=0x7f050022;
		public static final int menu_item_width=0x7f050023;
		public static final int toast_icon_large_size=0x7f050030;
		public static final int toast_icon_normal_size=0x7f050031;
		public static final int toast_icon_padding=0x7f050032;
		public static final int toast_normal_height=0x7f050033;
		public static final int toast_normal_text_left_padding=0x7f050034;
		public static final int toast_normal_text_max_width=0x7f050035;
		public static final int toast_normal_text_min_width=0x7f050036;
		public static final int toast_normal_text_right_padding=0x7f050037;
		public static final int toast_notification_text_gap=0x7f050038;
		public static final int toast_notification_text_left_padding=0x7f050039;
		public static final int toast_notification_text_max_width=0x7f05003a;
		public static final int toast_notification_text_min_width=0x7f05003b;
		public static final int toast_notification_text_right_padding=0x7f05003c;
		public static final int toast_text_large_size=0x7f05003d;
		public static final int toast_text_normal_size=0x7f05003e;
		public static final int toast_text_small_size=0x7f05003f;
		public static final int toast_tip_text_left_padding=0x7f050040;
		public static final int toast_tip_text_max_width=0x7f050041;
		public static final int toast_tip_text_min_width=0x7f050042;
		public static final int toast_tip_text_right_padding=0x7f050043;
		public static final int toast_volume_height=0x7f050044;
		public static final int toast_volume_trance_height=0x7f050045;
		public static final int toast_volume_width=0x7f050046;
	};

	public static final class drawable {
		public static final int sidebar_focus_shadow=0x7f0601ac;
		public static final int tab_mask_drawable=0x7f0601c0;
		public static final int white_back=0x7f0601ed;
	};

	// id
	public static final class id {
		public static final int common_menu_firstmenu=0x7f070038;
		public static final int common_menu_secondmenu=0x7f070039;
		public static final int common_menu_thirdmenu=0x7f07003a;
		public static final int find_focus_view=0x7f0700c8;
		public static final int img_cache_tag=0x7f07014b;
		public static final int intercept_find_focus=0x7f070152;
		public static final int item_shake_tag=0x7f070165;
		public static final int item_shake_unvalidate=0x7f070166;
		public static final int lv_focus_list_view=0x7f0701f8;
		public static final int menu_last=0x7f07023d;
		public static final int pop_cancle_flag=0x7f070293;
		public static final int pop_cancle_listener=0x7f070294;
		public static final int pop_dismiss_listener=0x7f070295;
		public static final int pop_in_anim=0x7f070297;
		public static final int pop_out_anim=0x7f070298;
	};

	public static final class layout {
		public static final int common_tab_widget=0x7f090036;
	};

	public static final class raw {
		public static final int stackblur=0x7f0a0000;
	};

	public static final class string {
		public static final int app_name=0x7f0b004e;
	};

}
