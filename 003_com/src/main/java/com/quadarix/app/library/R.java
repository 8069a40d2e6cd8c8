package com.quadarix.app.library;

public final class R {
	public static final class styleable {
		/**
		 * All CircleImageView styleable
		 */
		public static final int[] CircleImageView = { 0x7f030000, 0x7f030001,
				0x7f030002 };
		public static final int CircleImageView_outCircleColor = 0;

		public static final int CircleImageView_outCirclePadding = 1;

		public static final int CircleImageView_outCircleWigth = 2;
	}

	public static final class style {
		public static final int account_activity_theme = 0x7f0c0001;

		public static final int kttv_vipcharge_video_webview_loading_progress_bar = 0x7f0c0002;
		/**
		 * 启动页面主题配置
		 */
		public static final int start_activity_theme = 0x7f0c0004;
	}

	public static final class string {
		public static final int APP_CONTACT_CUSTOMER = 0x7f0b0000;

		public static final int APP_INSTALL_NOW = 0x7f0b0001;

		public static final int APP_INSTALL_TITLE = 0x7f0b0002;

		public static final int APP_UPDATE_HAS_NEW = 0x7f0b0003;

		public static final int APP_UPDATE_IGNORE = 0x7f0b0004;

		public static final int APP_UPDATE_NOW = 0x7f0b0005;

		public static final int APP_UPDATE_NO_REMIND = 0x7f0b0006;

		public static final int APP_UPDATE_NO_REMIND_VERSION = 0x7f0b0007;

		public static final int KEY_APP_FIRST_ENTER = 0x7f0b0008;

		public static final int KEY_FLAG_EAGLE_EXPLORE = 0x7f0b0009;

		public static final int UPDATE_FLAG_ALREADY_SHOWN_GUIDE = 0x7f0b000a;

		public static final int UPDATE_FLAG_FORCE = 0x7f0b000b;

		public static final int UPDATE_FLAG_GUIDE_IMAGES_DOWNLOADED = 0x7f0b000c;

		public static final int UPDATE_NEW_VERSTION = 0x7f0b000d;

		public static final int _director = 0x7f0b000e;

		public static final int _everybady = 0x7f0b000f;

		public static final int access_token_invalid = 0x7f0b0010;

		public static final int account_center = 0x7f0b0011;

		public static final int account_collect = 0x7f0b0012;

		public static final int account_delete_dialog_cancel = 0x7f0b0013;

		public static final int account_delete_dialog_confirm = 0x7f0b0014;

		public static final int account_delete_dialog_content = 0x7f0b0015;

		public static final int account_delete_dialog_title = 0x7f0b0016;

		public static final int account_get_login_config = 0x7f0b0017;

		public static final int account_get_login_qrcode = 0x7f0b0018;

		public static final int account_get_youku_cp_info = 0x7f0b0019;

		public static final int account_message = 0x7f0b001a;

		public static final int account_personal_account = 0x7f0b001b;

		public static final int account_previewliving_toast = 0x7f0b001c;

		public static final int account_reviewing_toast = 0x7f0b001d;

		public static final int account_snm_account_id = 0x7f0b001e;

		public static final int account_special_topic_collect = 0x7f0b001f;

		public static final int account_star_attention = 0x7f0b0020;

		public static final int account_tag_subscription = 0x7f0b0021;

		public static final int account_text_add = 0x7f0b0022;

		public static final int account_text_closesync_close = 0x7f0b0023;

		public static final int account_text_closesync_open = 0x7f0b0024;

		public static final int account_text_select_title = 0x7f0b0025;

		public static final int account_text_suggest_back = 0x7f0b0026;

		public static final int account_tv_reservation = 0x7f0b0027;

		public static final int action_attention_count = 0x7f0b0028;

		public static final int action_collect_add = 0x7f0b0029;

		public static final int action_collect_delete = 0x7f0b002a;

		public static final int action_collect_get = 0x7f0b002b;

		public static final int action_collect_shortVideo_add = 0x7f0b002c;

		public static final int action_collect_shortVideo_delete = 0x7f0b002d;

		public static final int action_collect_shortVideo_get = 0x7f0b002e;

		public static final int action_game_match_add = 0x7f0b002f;

		public static final int action_game_match_delete = 0x7f0b0030;

		public static final int action_history_add = 0x7f0b0031;

		public static final int action_history_delete = 0x7f0b0032;

		public static final int action_history_get = 0x7f0b0033;

		public static final int action_history_shortVideo_add = 0x7f0b0034;

		public static final int action_history_shortVideo_delete = 0x7f0b0035;

		public static final int action_history_shortVideo_get = 0x7f0b0036;

		public static final int action_live_reservation_add = 0x7f0b0037;

		public static final int action_live_reservation_delete = 0x7f0b0038;

		public static final int action_live_reservation_get = 0x7f0b0039;

		public static final int action_match_add = 0x7f0b003a;

		public static final int action_match_delete = 0x7f0b003b;

		public static final int action_match_get = 0x7f0b003c;

		public static final int action_merge_acccount = 0x7f0b003d;

		public static final int action_orderprog_add = 0x7f0b003e;

		public static final int action_orderprog_delete = 0x7f0b003f;

		public static final int action_star_add = 0x7f0b0040;

		public static final int action_star_delete = 0x7f0b0041;

		public static final int action_star_get = 0x7f0b0042;

		public static final int action_subject_add = 0x7f0b0043;

		public static final int action_subject_delete = 0x7f0b0044;

		public static final int action_subject_get = 0x7f0b0045;

		public static final int action_subprogram_get = 0x7f0b0046;

		public static final int action_tag_add = 0x7f0b0047;

		public static final int action_tag_delete = 0x7f0b0048;

		public static final int action_tag_get = 0x7f0b0049;

		public static final int ad_config = 0x7f0b004a;

		public static final int ad_launcher = 0x7f0b004b;

		public static final int ad_member_jump_config = 0x7f0b004c;

		public static final int address = 0x7f0b004d;

		public static final int album_video = 0x7f0b004e;

		public static final int api1 = 0x7f0b004f;

		public static final int api2 = 0x7f0b0050;

		public static final int api3 = 0x7f0b0051;

		public static final int api4 = 0x7f0b0052;

		public static final int app_detailUrl = 0x7f0b0053;

		public static final int app_exit = 0x7f0b0054;

		public static final int app_name = 0x7f0b0055;

		public static final int app_not_found = 0x7f0b0056;

		public static final int app_setting = 0x7f0b0057;

		public static final int app_setting_high_config = 0x7f0b0058;

		public static final int app_setting_name = 0x7f0b0059;

		public static final int app_setting_withOut_area = 0x7f0b005a;

		public static final int apprec_commonlist = 0x7f0b005b;

		public static final int apprec_reclist = 0x7f0b005c;

		public static final int btn_delete_all = 0x7f0b005d;

		public static final int build_code = 0x7f0b005e;

		public static final int button_back = 0x7f0b005f;

		public static final int button_ok = 0x7f0b0060;

		public static final int carousel_channel_offline = 0x7f0b0061;

		public static final int channel_big_data = 0x7f0b0062;

		public static final int clear_all = 0x7f0b0063;

		public static final int cms_config = 0x7f0b0064;

		public static final int common_channelNo = 0x7f0b0065;

		public static final int common_filter_wall_null_text = 0x7f0b0066;

		public static final int common_lookup_more_txt = 0x7f0b0067;

		public static final int common_net_content_error = 0x7f0b0068;

		public static final int common_net_error = 0x7f0b0069;

		public static final int common_ok_btn = 0x7f0b006a;

		public static final int common_serialNo = 0x7f0b006b;

		public static final int content_empty = 0x7f0b006c;

		public static final int content_empty_try_again = 0x7f0b006d;

		public static final int current_content_not_support = 0x7f0b006e;

		public static final int current_version_not_supported = 0x7f0b006f;

		public static final int current_version_not_supported_update = 0x7f0b0070;

		public static final int data_empty_try_again = 0x7f0b0071;

		public static final int delete_btn_record = 0x7f0b0072;

		public static final int delete_btn_short_video = 0x7f0b0073;

		public static final int delete_btn_sky_class = 0x7f0b0074;

		public static final int delete_btn_star_attention = 0x7f0b0075;

		public static final int delete_btn_subcribe_anchor = 0x7f0b0076;

		public static final int detail_act_as_format = 0x7f0b0077;

		public static final int detail_android_ver_low_tips = 0x7f0b0078;

		public static final int detail_cancel_collect = 0x7f0b0079;

		public static final int detail_cancel_collect_toast = 0x7f0b007a;

		public static final int detail_cancel_reserve = 0x7f0b007b;

		public static final int detail_cancel_reserve_toast = 0x7f0b007c;

		public static final int detail_cast = 0x7f0b007d;

		public static final int detail_charge_payed_toast = 0x7f0b007e;

		public static final int detail_collect = 0x7f0b007f;

		public static final int detail_collect_success = 0x7f0b0080;

		public static final int detail_collect_success_toast = 0x7f0b0081;

		public static final int detail_collected = 0x7f0b0082;

		public static final int detail_comment_click_cancel_zan_text = 0x7f0b0083;

		public static final int detail_comment_click_zan_text = 0x7f0b0084;

		public static final int detail_comment_empty_tip = 0x7f0b0085;

		public static final int detail_copyright_from = 0x7f0b0086;

		public static final int detail_date_episode_played = 0x7f0b0087;

		public static final int detail_date_nav_curr_month = 0x7f0b0088;

		public static final int detail_date_nav_month = 0x7f0b0089;

		public static final int detail_date_nav_year_month = 0x7f0b008a;

		public static final int detail_director = 0x7f0b008b;

		public static final int detail_episode_absence = 0x7f0b008c;

		public static final int detail_episode_happienuts = 0x7f0b008d;

		public static final int detail_full_episode = 0x7f0b008e;

		public static final int detail_full_screen = 0x7f0b008f;

		public static final int detail_full_variety = 0x7f0b0090;

		public static final int detail_guest = 0x7f0b0091;

		public static final int detail_intro_more = 0x7f0b0092;

		public static final int detail_minute = 0x7f0b0093;

		public static final int detail_no_abstract = 0x7f0b0094;

		public static final int detail_no_summary = 0x7f0b0095;

		public static final int detail_not_program = 0x7f0b0096;

		public static final int detail_number_episode_played = 0x7f0b0097;

		public static final int detail_open_vip = 0x7f0b0098;

		public static final int detail_play = 0x7f0b0099;

		public static final int detail_play_charge_open_member = 0x7f0b009a;

		public static final int detail_play_click_openvip = 0x7f0b009b;

		public static final int detail_play_click_pay = 0x7f0b009c;

		public static final int detail_play_clickok_fullscreen = 0x7f0b009d;

		public static final int detail_play_first_episode = 0x7f0b009e;

		public static final int detail_play_first_variety = 0x7f0b009f;

		public static final int detail_play_movie = 0x7f0b00a0;

		public static final int detail_play_mtvip_open_member = 0x7f0b00a1;

		public static final int detail_play_mtvip_tosee_over = 0x7f0b00a2;

		public static final int detail_play_no_stream = 0x7f0b00a3;

		public static final int detail_play_over = 0x7f0b00a4;

		public static final int detail_play_please_openvip = 0x7f0b00a5;

		public static final int detail_play_please_pay = 0x7f0b00a6;

		public static final int detail_play_sohu_open_member = 0x7f0b00a7;

		public static final int detail_play_sohu_openvip = 0x7f0b00a8;

		public static final int detail_play_toseeing = 0x7f0b00a9;

		public static final int detail_play_trailer = 0x7f0b00aa;

		public static final int detail_play_unsupport_open_member = 0x7f0b00ab;

		public static final int detail_positive_order = 0x7f0b00ac;

		public static final int detail_program_comment_title = 0x7f0b00ad;

		public static final int detail_program_downline_message = 0x7f0b00ae;

		public static final int detail_program_downline_title = 0x7f0b00af;

		public static final int detail_program_load_fail = 0x7f0b00b0;

		public static final int detail_purchase_charge = 0x7f0b00b1;

		public static final int detail_purchase_vip = 0x7f0b00b2;

		public static final int detail_quarter_season = 0x7f0b00b3;

		public static final int detail_quarter_series = 0x7f0b00b4;

		public static final int detail_renew_vip = 0x7f0b00b5;

		public static final int detail_report_comment_text = 0x7f0b00b6;

		public static final int detail_repurchase_complete = 0x7f0b00b7;

		public static final int detail_repurchase_vip = 0x7f0b00b8;

		public static final int detail_reserve = 0x7f0b00b9;

		public static final int detail_reserve_success_toast = 0x7f0b00ba;

		public static final int detail_reverse_order = 0x7f0b00bb;

		public static final int detail_source_tencent_hollywood = 0x7f0b00bc;

		public static final int detail_stage_photo = 0x7f0b00bd;

		public static final int detail_suspended_close_tips = 0x7f0b00be;

		public static final int detail_trailer = 0x7f0b00bf;

		public static final int detail_variety_happienuts = 0x7f0b00c0;

		public static final int detail_wonderful_title = 0x7f0b00c1;

		public static final int device_login = 0x7f0b00c2;

		public static final int dialog_back_btn = 0x7f0b00c3;

		public static final int dialog_btn_back = 0x7f0b00c4;

		public static final int dialog_btn_cancel = 0x7f0b00c5;

		public static final int dialog_btn_confirm = 0x7f0b00c6;

		public static final int dialog_btn_continue_buy = 0x7f0b00c7;

		public static final int dialog_btn_delete = 0x7f0b00c8;

		public static final int dialog_btn_merge = 0x7f0b00c9;

		public static final int dialog_btn_retry = 0x7f0b00ca;

		public static final int dialog_btn_unmerge = 0x7f0b00cb;

		public static final int dialog_btn_update = 0x7f0b00cc;

		public static final int dialog_content_account_member_fail = 0x7f0b00cd;

		public static final int dialog_content_account_mergedata = 0x7f0b00ce;

		public static final int dialog_content_login_fail = 0x7f0b00cf;

		public static final int dialog_failed_get_content = 0x7f0b00d0;

		public static final int dialog_failed_get_content_try_again = 0x7f0b00d1;

		public static final int dialog_get_film_info_failed = 0x7f0b00d2;

		public static final int dialog_member_try_text_cancel = 0x7f0b00d3;

		public static final int dialog_member_try_text_commit = 0x7f0b00d4;

		public static final int dialog_tip_program_collect = 0x7f0b00d5;

		public static final int dialog_tip_program_history = 0x7f0b00d6;

		public static final int dialog_tip_short_video_collect = 0x7f0b00d7;

		public static final int dialog_tip_sky_class = 0x7f0b00d8;

		public static final int dialog_tip_star_attention = 0x7f0b00d9;

		public static final int dialog_tip_subject_collect = 0x7f0b00da;

		public static final int dialog_tip_subscribe_anchor = 0x7f0b00db;

		public static final int dialog_title_account_member_fail = 0x7f0b00dc;

		public static final int dialog_title_account_mergedata = 0x7f0b00dd;

		public static final int dialog_title_login_fail = 0x7f0b00de;

		public static final int dialog_title_member_not_support_with_new_ver = 0x7f0b00df;

		public static final int dialog_title_member_not_support_without_new_ver = 0x7f0b00e0;

		public static final int dialog_title_prompt = 0x7f0b00e1;

		public static final int dialog_update_btn = 0x7f0b00e2;

		public static final int dna_api_err_220001000 = 0x7f0b00e3;

		public static final int dna_api_err_220001001 = 0x7f0b00e4;

		public static final int dna_api_err_220001100 = 0x7f0b00e5;

		public static final int dna_api_err_220001200 = 0x7f0b00e6;

		public static final int dna_api_err_220001300 = 0x7f0b00e7;

		public static final int dna_api_err_220001400 = 0x7f0b00e8;

		public static final int dna_config_err_120000001 = 0x7f0b00e9;

		public static final int dna_config_err_120000002 = 0x7f0b00ea;

		public static final int dna_config_err_120000004 = 0x7f0b00eb;

		public static final int dna_config_err_120000008 = 0x7f0b00ec;

		public static final int dna_config_err_120000256 = 0x7f0b00ed;

		public static final int dna_config_err_120000512 = 0x7f0b00ee;

		public static final int dna_config_err_120001024 = 0x7f0b00ef;

		public static final int dna_loading_err_92000101 = 0x7f0b00f0;

		public static final int dna_p2p_err_92000100 = 0x7f0b00f1;

		public static final int dna_ups_err_200000100 = 0x7f0b00f2;

		public static final int dna_ups_err_200000200 = 0x7f0b00f3;

		public static final int dna_ups_err_200000300 = 0x7f0b00f4;

		public static final int dna_ups_err_200000400 = 0x7f0b00f5;

		public static final int dna_ups_err_200000401 = 0x7f0b00f6;

		public static final int dna_ups_err_200000403 = 0x7f0b00f7;

		public static final int dna_ups_err_200000404 = 0x7f0b00f8;

		public static final int dna_ups_err_200000408 = 0x7f0b00f9;

		public static final int dna_ups_err_200000500 = 0x7f0b00fa;

		public static final int dna_ups_err_200100000 = 0x7f0b00fb;

		public static final int dna_ups_err_200100001 = 0x7f0b00fc;

		public static final int dna_ups_err_201001000 = 0x7f0b00fd;

		public static final int dna_ups_err_201001001 = 0x7f0b00fe;

		public static final int dna_ups_err_201001002 = 0x7f0b00ff;

		public static final int dna_ups_err_201001003 = 0x7f0b0100;

		public static final int dna_ups_err_201001004 = 0x7f0b0101;

		public static final int dna_ups_err_201002001 = 0x7f0b0102;

		public static final int dna_ups_err_201002002 = 0x7f0b0103;

		public static final int dna_ups_err_201002003 = 0x7f0b0104;

		public static final int dna_ups_err_201002004 = 0x7f0b0105;

		public static final int dna_ups_err_201002005 = 0x7f0b0106;

		public static final int dna_ups_err_201003001 = 0x7f0b0107;

		public static final int dna_ups_err_201003002 = 0x7f0b0108;

		public static final int dna_ups_err_201003003 = 0x7f0b0109;

		public static final int dna_ups_err_201003004 = 0x7f0b010a;

		public static final int dna_ups_err_201003005 = 0x7f0b010b;

		public static final int dna_ups_err_201003006 = 0x7f0b010c;

		public static final int dna_ups_err_201003007 = 0x7f0b010d;

		public static final int dna_ups_err_201003008 = 0x7f0b010e;

		public static final int dna_ups_err_201003009 = 0x7f0b010f;

		public static final int dna_ups_err_201004001 = 0x7f0b0110;

		public static final int dna_ups_err_201004002 = 0x7f0b0111;

		public static final int dna_ups_err_201004003 = 0x7f0b0112;

		public static final int dna_ups_err_201004004 = 0x7f0b0113;

		public static final int dna_ups_err_201004005 = 0x7f0b0114;

		public static final int dna_ups_err_201004006 = 0x7f0b0115;

		public static final int dna_ups_err_201004007 = 0x7f0b0116;

		public static final int dna_ups_err_201005001 = 0x7f0b0117;

		public static final int dna_ups_err_201006001 = 0x7f0b0118;

		public static final int dna_ups_err_201006003 = 0x7f0b0119;

		public static final int dna_ups_err_201010000 = 0x7f0b011a;

		public static final int dna_ups_err_201010001 = 0x7f0b011b;

		public static final int dna_ups_err_201010002 = 0x7f0b011c;

		public static final int dna_ups_err_90000100 = 0x7f0b011d;

		public static final int dna_ups_err_90000101 = 0x7f0b011e;

		public static final int dna_ups_err_90000103 = 0x7f0b011f;

		public static final int dna_ups_err_91000100 = 0x7f0b0120;

		public static final int dns_error_action_tip = 0x7f0b0121;

		public static final int domain_moretv = 0x7f0b0122;

		public static final int domain_tvmore = 0x7f0b0123;

		public static final int domain_update_host = 0x7f0b0124;

		public static final int domain_update_key = 0x7f0b0125;

		public static final int domain_update_resource = 0x7f0b0126;

		public static final int domain_update_schema = 0x7f0b0127;

		public static final int enter_other_app = 0x7f0b0128;

		public static final int episode_all_episode = 0x7f0b0129;

		public static final int episode_current_month = 0x7f0b012a;

		public static final int episode_month = 0x7f0b012b;

		public static final int episode_update = 0x7f0b012c;

		public static final int episode_update_episode = 0x7f0b012d;

		public static final int episode_year_and_month = 0x7f0b012e;

		public static final int error_mtop_data_error = 0x7f0b012f;

		public static final int error_mtop_http_error = 0x7f0b0130;

		public static final int error_mtop_other_error = 0x7f0b0131;

		public static final int error_network_invaild = 0x7f0b0132;

		public static final int error_res_not_exist = 0x7f0b0133;

		public static final int error_server_advert_end_yet = 0x7f0b0134;

		public static final int error_server_advert_get_error = 0x7f0b0135;

		public static final int error_server_advert_get_failed = 0x7f0b0136;

		public static final int error_server_advert_id_illegal = 0x7f0b0137;

		public static final int error_server_advert_not_exists = 0x7f0b0138;

		public static final int error_server_advert_not_start = 0x7f0b0139;

		public static final int error_server_cache_over_expire = 0x7f0b013a;

		public static final int error_server_data_from_illegal = 0x7f0b013b;

		public static final int error_server_device_not_found = 0x7f0b013c;

		public static final int error_server_error = 0x7f0b013d;

		public static final int error_server_fail = 0x7f0b013e;

		public static final int error_server_frobidden = 0x7f0b013f;

		public static final int error_server_invalid_params = 0x7f0b0140;

		public static final int error_server_no_api = 0x7f0b0141;

		public static final int error_server_no_errorcode = 0x7f0b0142;

		public static final int error_server_request_frequenly = 0x7f0b0143;

		public static final int error_server_site_device_black_limit = 0x7f0b0144;

		public static final int error_server_site_get_error = 0x7f0b0145;

		public static final int error_server_site_get_failed = 0x7f0b0146;

		public static final int error_server_site_id_illegal = 0x7f0b0147;

		public static final int error_server_site_not_exists = 0x7f0b0148;

		public static final int error_server_site_not_match = 0x7f0b0149;

		public static final int error_server_site_query_illegal = 0x7f0b014a;

		public static final int error_server_site_type_illegal = 0x7f0b014b;

		public static final int error_server_site_uuid_black_limit = 0x7f0b014c;

		public static final int error_server_sys = 0x7f0b014d;

		public static final int error_server_system_info_illegal = 0x7f0b014e;

		public static final int error_server_timestamp = 0x7f0b014f;

		public static final int error_server_timestamp_over_time = 0x7f0b0150;

		public static final int error_server_unknown = 0x7f0b0151;

		public static final int error_server_unsupportrequestmethod = 0x7f0b0152;

		public static final int error_server_url_format = 0x7f0b0153;

		public static final int error_server_uuid_black_limit = 0x7f0b0154;

		public static final int error_server_uuid_empty = 0x7f0b0155;

		public static final int error_server_uuid_verify_failed = 0x7f0b0156;

		public static final int error_server_uuid_white_limit = 0x7f0b0157;

		public static final int error_server_version_fail = 0x7f0b0158;

		public static final int error_server_youku_http_exception = 0x7f0b0159;

		public static final int error_server_youku_net_exception = 0x7f0b015a;

		public static final int error_server_youku_other_exception = 0x7f0b015b;

		public static final int error_server_youku_rsp_empty = 0x7f0b015c;

		public static final int error_server_youku_url_invalid = 0x7f0b015d;

		public static final int error_tips_account = 0x7f0b015e;

		public static final int error_tips_audit = 0x7f0b015f;

		public static final int error_tips_copyright = 0x7f0b0160;

		public static final int error_tips_normal = 0x7f0b0161;

		public static final int error_tips_offline = 0x7f0b0162;

		public static final int error_tips_other = 0x7f0b0163;

		public static final int error_tips_reboot = 0x7f0b0164;

		public static final int error_tips_system_player = 0x7f0b0165;

		public static final int error_tips_system_player_path = 0x7f0b0166;

		public static final int error_tips_transcoding = 0x7f0b0167;

		public static final int error_vip_share_limited_desc = 0x7f0b0168;

		public static final int error_vip_share_limited_title = 0x7f0b0169;

		public static final int error_youku_ups_exception_stream_empty = 0x7f0b016a;

		public static final int error_youku_ups_exception_stream_fail = 0x7f0b016b;

		public static final int fail_get_server_data = 0x7f0b016c;

		public static final int failed_update_content_try_again = 0x7f0b016d;

		public static final int feedback_btn_back_record = 0x7f0b016e;

		public static final int feedback_btn_log_upload_complete = 0x7f0b016f;

		public static final int feedback_btn_log_upload_confirm = 0x7f0b0170;

		public static final int feedback_btn_log_uploading = 0x7f0b0171;

		public static final int feedback_btn_log_urge_resolve = 0x7f0b0172;

		public static final int feedback_btn_next_feedback = 0x7f0b0173;

		public static final int feedback_btn_start_record = 0x7f0b0174;

		public static final int feedback_dialog_tip_tv4 = 0x7f0b0175;

		public static final int feedback_dialog_title_tv1 = 0x7f0b0176;

		public static final int feedback_dialog_title_tv2 = 0x7f0b0177;

		public static final int feedback_dialog_title_tv3 = 0x7f0b0178;

		public static final int feedback_dialog_title_tv4 = 0x7f0b0179;

		public static final int feedback_error_not_fluent = 0x7f0b017a;

		public static final int feedback_error_not_play = 0x7f0b017b;

		public static final int feedback_error_play_interrupted = 0x7f0b017c;

		public static final int feedback_error_voice = 0x7f0b017d;
	}
}
