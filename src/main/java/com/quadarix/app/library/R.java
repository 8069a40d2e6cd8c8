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
        public static final int feedback_faster_title=0x7f0b017e;
        public static final int feedback_log_record_timeout=0x7f0b017f;
        public static final int feedback_log_record_timeout_continue=0x7f0b0180;
        public static final int feedback_log_record_timeout_upload=0x7f0b0181;
        public static final int feedback_log_upload=0x7f0b0182;
        public static final int feedback_log_upload_fail=0x7f0b0183;
        public static final int feedback_log_upload_tip1=0x7f0b0184;
        public static final int feedback_log_upload_tip2=0x7f0b0185;
        public static final int feedback_log_upload_title=0x7f0b0186;
        public static final int feedback_other_error=0x7f0b0187;
        public static final int feedback_other_information_error=0x7f0b0188;
        public static final int feedback_other_not_match=0x7f0b0189;
        public static final int feedback_other_tv_series=0x7f0b018a;
        public static final int feedback_problem_advice=0x7f0b018b;
        public static final int feedback_problem_member=0x7f0b018c;
        public static final int feedback_sub_title_select_question=0x7f0b018d;
        public static final int feedback_time_warning_1=0x7f0b018e;
        public static final int feedback_time_warning_2=0x7f0b018f;
        public static final int feedback_wechat_tip=0x7f0b0190;
        public static final int filter_choice_area=0x7f0b0191;
        public static final int filter_choice_type=0x7f0b0192;
        public static final int filter_choice_year=0x7f0b0193;
        public static final int filter_search_no_content=0x7f0b0194;
        public static final int filter_tip_back=0x7f0b0195;
        public static final int filter_tip_wisdom=0x7f0b0196;
        public static final int filter_title=0x7f0b0197;
        public static final int full_screen_to_skip_ad=0x7f0b0198;
        public static final int goods_similar_abDistribute=0x7f0b0199;
        public static final int goto_login=0x7f0b019a;
        public static final int group_play_click_openvip=0x7f0b019b;
        public static final int help_manual_version=0x7f0b019c;
        public static final int home_otherWatch=0x7f0b019d;
        public static final int home_v2_voicesearch=0x7f0b019e;
        public static final int home_voicesearch=0x7f0b019f;
        public static final int icon_info=0x7f0b01a0;
        public static final int intent_extra_key_pageid=0x7f0b01a1;
        public static final int interest_btn_refresh_text=0x7f0b01a2;
        public static final int interest_filter=0x7f0b01a3;
        public static final int interest_filtered_error=0x7f0b01a4;
        public static final int interest_filtered_success=0x7f0b01a5;
        public static final int interest_filterring=0x7f0b01a6;
        public static final int jump_account_home_page=0x7f0b01a7;
        public static final int jump_tencent_login_page=0x7f0b01a8;
        public static final int jump_tencent_vip_page=0x7f0b01a9;
        public static final int jump_tencent_web_page=0x7f0b01aa;
        public static final int key_loginaccount_uid=0x7f0b01ab;
        public static final int key_manual_change_definition=0x7f0b01ac;
        public static final int key_moretv=0x7f0b01ad;
        public static final int key_tencent_log_output_switch=0x7f0b01ae;
        public static final int key_tvmore=0x7f0b01af;
        public static final int kids_alarm_clock_notice_one=0x7f0b01b0;
        public static final int kids_alarm_clock_notice_two=0x7f0b01b1;
        public static final int kids_clock_remind_continue=0x7f0b01b2;
        public static final int kids_clock_remind_gorelax=0x7f0b01b3;
        public static final int kids_clock_remind_notice_one=0x7f0b01b4;
        public static final int kids_clock_remind_notice_two=0x7f0b01b5;
        public static final int kids_clock_thx_nothx=0x7f0b01b6;
        public static final int kids_clock_thx_notice=0x7f0b01b7;
        public static final int kids_collect_delete_all_episode=0x7f0b01b8;
        public static final int kids_collect_delete_all_history=0x7f0b01b9;
        public static final int kids_collect_delete_all_subject=0x7f0b01ba;
        public static final int kids_collect_null_data_episode=0x7f0b01bb;
        public static final int kids_collect_null_data_history=0x7f0b01bc;
        public static final int kids_collect_null_data_subject=0x7f0b01bd;
        public static final int kids_collect_tab_episode=0x7f0b01be;
        public static final int kids_collect_tab_history=0x7f0b01bf;
        public static final int kids_collect_tab_subject=0x7f0b01c0;
        public static final int kids_goodnight_gotosleep=0x7f0b01c1;
        public static final int kids_goodnight_listentomusic=0x7f0b01c2;
        public static final int kids_goodnight_no_wanan=0x7f0b01c3;
        public static final int kids_goodnight_seeawhile=0x7f0b01c4;
        public static final int kids_goodnight_wanan=0x7f0b01c5;
        public static final int kids_goodnight_words_homepage=0x7f0b01c6;
        public static final int kids_goodnight_words_over=0x7f0b01c7;
        public static final int kids_goodnight_words_playend1=0x7f0b01c8;
        public static final int kids_goodnight_words_playend2=0x7f0b01c9;
        public static final int kids_goodnight_words_playerror1=0x7f0b01ca;
        public static final int kids_goodnight_words_playerror2=0x7f0b01cb;
        public static final int kids_rhymes_recommend=0x7f0b01cc;
        public static final int launcher_big_data_non_recommend=0x7f0b01cd;
        public static final int launcher_big_data_recommend=0x7f0b01ce;
        public static final int launcher_exit=0x7f0b01cf;
        public static final int launcher_home_page=0x7f0b01d0;
        public static final int launcher_loading_text=0x7f0b01d1;
        public static final int layout_positions=0x7f0b01d2;
        public static final int live_channelUrl=0x7f0b01d3;
        public static final int live_channel_category_empty=0x7f0b01d4;
        public static final int live_channel_no_program_to_switch=0x7f0b01d5;
        public static final int live_channel_playing_info_key_notice=0x7f0b01d6;
        public static final int live_detail_cancel_reserve=0x7f0b01d7;
        public static final int live_detail_current_time=0x7f0b01d8;
        public static final int live_detail_delay_tip=0x7f0b01d9;
        public static final int live_detail_pay=0x7f0b01da;
        public static final int live_detail_pay_tip=0x7f0b01db;
        public static final int live_detail_play_error_tip=0x7f0b01dc;
        public static final int live_detail_play_time=0x7f0b01dd;
        public static final int live_detail_program=0x7f0b01de;
        public static final int live_detail_replay=0x7f0b01df;
        public static final int live_detail_reserve=0x7f0b01e0;
        public static final int live_detail_reserve_success=0x7f0b01e1;
        public static final int live_detail_reserved=0x7f0b01e2;
        public static final int live_detail_status_after=0x7f0b01e3;
        public static final int live_detail_status_before=0x7f0b01e4;
        public static final int live_info_default_tip=0x7f0b01e5;
        public static final int live_list_error_tips=0x7f0b01e6;
        public static final int live_match_date_list=0x7f0b01e7;
        public static final int live_program_list=0x7f0b01e8;
        public static final int living_look_back_error_tip=0x7f0b01e9;
        public static final int location_default_citycode=0x7f0b01ea;
        public static final int location_default_cityname=0x7f0b01eb;
        public static final int location_default_provincecode=0x7f0b01ec;
        public static final int location_default_provincename=0x7f0b01ed;
        public static final int location_default_townname=0x7f0b01ee;
        public static final int location_default_twoncode=0x7f0b01ef;
        public static final int location_info=0x7f0b01f0;
        public static final int location_info_params=0x7f0b01f1;
        public static final int location_url=0x7f0b01f2;
        public static final int media_ad_click_after_close_ad=0x7f0b01f3;
        public static final int media_ad_click_close_ad=0x7f0b01f4;
        public static final int media_ad_click_see_detail=0x7f0b01f5;
        public static final int media_ad_click_vip_no_ad=0x7f0b01f6;
        public static final int media_ad_remain_txt_with_minute=0x7f0b01f7;
        public static final int media_ad_remain_txt_with_seconds=0x7f0b01f8;
        public static final int media_ad_text_vip_no_ad=0x7f0b01f9;
        public static final int media_custom_error_NETWORK_OTHER=0x7f0b01fa;
        public static final int media_custom_error_NO_AUTHORITY=0x7f0b01fb;
        public static final int media_custom_error_SEVER_CALLBACK_ERROR=0x7f0b01fc;
        public static final int media_custom_error_SEVER_ERROR=0x7f0b01fd;
        public static final int media_custom_error_bad_authentication=0x7f0b01fe;
        public static final int media_custom_error_get_video_fail=0x7f0b01ff;
        public static final int media_custom_error_no_video=0x7f0b0200;
        public static final int media_error_account=0x7f0b0201;
        public static final int media_error_auth=0x7f0b0202;
        public static final int media_error_data=0x7f0b0203;
        public static final int media_error_drm_auth=0x7f0b0204;
        public static final int media_error_drm_init=0x7f0b0205;
        public static final int media_error_drm_other=0x7f0b0206;
        public static final int media_error_drm_server=0x7f0b0207;
        public static final int media_error_filed=0x7f0b0208;
        public static final int media_error_filesystem_error=0x7f0b0209;
        public static final int media_error_from=0x7f0b020a;
        public static final int media_error_internal_error=0x7f0b020b;
        public static final int media_error_io=0x7f0b020c;
        public static final int media_error_malformed=0x7f0b020d;
        public static final int media_error_mtop_NoData=0x7f0b020e;
        public static final int media_error_mtop_NoOnlineResource=0x7f0b020f;
        public static final int media_error_mtop_NoSupportedNormalResource=0x7f0b0210;
        public static final int media_error_mtop_NoSupportedResource=0x7f0b0211;
        public static final int media_error_mtop_NoSupportedTrialResource=0x7f0b0212;
        public static final int media_error_mtop_VideoNotExist=0x7f0b0213;
        public static final int media_error_mtop_VideoOffline=0x7f0b0214;
        public static final int media_error_mtop_dianshiju_no_buy=0x7f0b0215;
        public static final int media_error_native_player=0x7f0b0216;
        public static final int media_error_server_died=0x7f0b0217;
        public static final int media_error_source=0x7f0b0218;
        public static final int media_error_source_401=0x7f0b0219;
        public static final int media_error_source_403=0x7f0b021a;
        public static final int media_error_source_404=0x7f0b021b;
        public static final int media_error_source_408=0x7f0b021c;
        public static final int media_error_source_4xx=0x7f0b021d;
        public static final int media_error_source_5XX=0x7f0b021e;
        public static final int media_error_system_player=0x7f0b021f;
        public static final int media_error_time_out=0x7f0b0220;
        public static final int media_error_unkonwn=0x7f0b0221;
        public static final int media_error_unsupported=0x7f0b0222;
        public static final int member_center_account_info_current_login_status=0x7f0b0223;
        public static final int member_center_account_info_title=0x7f0b0224;
        public static final int member_center_activity_title=0x7f0b0225;
        public static final int member_center_basic_account_info_title=0x7f0b0226;
        public static final int member_center_consume_record_error=0x7f0b0227;
        public static final int member_center_paid_product_error=0x7f0b0228;
        public static final int member_center_request_error=0x7f0b0229;
        public static final int member_center_third_party_account_info_title=0x7f0b022a;
        public static final int member_center_title=0x7f0b022b;
        public static final int member_jump_ad=0x7f0b022c;
        public static final int merge_local_mac_data_to_remote=0x7f0b022d;
        public static final int message_center_title=0x7f0b022e;
        public static final int message_list=0x7f0b022f;
        public static final int messagecenter_delete_all=0x7f0b0230;
        public static final int messagecenter_earlier=0x7f0b0231;
        public static final int messagecenter_today=0x7f0b0232;
        public static final int messagecenter_tomorrow=0x7f0b0233;
        public static final int messagecenter_within_three_days=0x7f0b0234;
        public static final int mpay_bound_youku=0x7f0b0235;
        public static final int mpay_goods_detail_close_notice=0x7f0b0236;
        public static final int mpay_goods_detail_notice=0x7f0b0237;
        public static final int mpay_goods_empty=0x7f0b0238;
        public static final int mpay_kindly_reminder=0x7f0b0239;
        public static final int mpay_origin_price=0x7f0b023a;
        public static final int mpay_qrcode_load_failed=0x7f0b023b;
        public static final int mpay_qrcode_timeout=0x7f0b023c;
        public static final int mpay_receive_youku_vip=0x7f0b023d;
        public static final int mpay_receive_youku_vip_confirm=0x7f0b023e;
        public static final int mpay_request_error=0x7f0b023f;
        public static final int mpay_scan_by_wx=0x7f0b0240;
        public static final int mpay_scan_by_wx_success=0x7f0b0241;
        public static final int mpay_scan_notice=0x7f0b0242;
        public static final int mpay_service_protocol=0x7f0b0243;
        public static final int mpay_single_page_tip=0x7f0b0244;
        public static final int mpay_single_page_title=0x7f0b0245;
        public static final int mpay_single_pay_price_prefix=0x7f0b0246;
        public static final int mpay_single_pay_unit_day=0x7f0b0247;
        public static final int mpay_single_pay_unit_yuan=0x7f0b0248;
        public static final int mpay_single_valid_time_prefix=0x7f0b0249;
        public static final int mtop_err_coupon_fail=0x7f0b024a;
        public static final int mtop_err_creat_order_fail=0x7f0b024b;
        public static final int mtop_err_data_error=0x7f0b024c;
        public static final int mtop_err_fileid_invalid=0x7f0b024d;
        public static final int mtop_err_from_invalid=0x7f0b024e;
        public static final int mtop_err_get_deviceid_fail=0x7f0b024f;
        public static final int mtop_err_get_url_fail=0x7f0b0250;
        public static final int mtop_err_http_error=0x7f0b0251;
        public static final int mtop_err_msg_no_authority=0x7f0b0252;
        public static final int mtop_err_network_error=0x7f0b0253;
        public static final int mtop_err_no_data=0x7f0b0254;
        public static final int mtop_err_no_online_resource=0x7f0b0255;
        public static final int mtop_err_no_supported_normal_resource=0x7f0b0256;
        public static final int mtop_err_no_supported_resource=0x7f0b0257;
        public static final int mtop_err_no_supported_trial_resource=0x7f0b0258;
        public static final int mtop_err_other=0x7f0b0259;
        public static final int mtop_err_server_fail=0x7f0b025a;
        public static final int mtop_err_video_not_exist=0x7f0b025b;
        public static final int mtop_err_video_offline=0x7f0b025c;
        public static final int mtop_hunan_BO=0x7f0b025d;
        public static final int mtop_hunan_ali_server_error=0x7f0b025e;
        public static final int mtop_hunan_need_buy=0x7f0b025f;
        public static final int mtop_hunan_need_login=0x7f0b0260;
        public static final int mtop_hunan_network_timeout=0x7f0b0261;
        public static final int mtop_hunan_not_login=0x7f0b0262;
        public static final int mtop_hunan_other=0x7f0b0263;
        public static final int mtop_hunan_other_login=0x7f0b0264;
        public static final int mtop_hunan_server_not_available=0x7f0b0265;
        public static final int mtop_qiyi_auth_fail=0x7f0b0266;
        public static final int mtop_qiyi_param_license=0x7f0b0267;
        public static final int mtop_qiyi_param_program=0x7f0b0268;
        public static final int mtop_qiyi_server_failed=0x7f0b0269;
        public static final int mtop_server_404=0x7f0b026a;
        public static final int mtop_server_internel=0x7f0b026b;
        public static final int music_featured_album_detail=0x7f0b026c;
        public static final int music_featured_album_list=0x7f0b026d;
        public static final int music_home_page=0x7f0b026e;
        public static final int music_home_page_version=0x7f0b026f;
        public static final int music_hot_singer=0x7f0b0270;
        public static final int music_programSite=0x7f0b0271;
        public static final int music_ranking_list=0x7f0b0272;
        public static final int music_station_list=0x7f0b0273;
        public static final int music_station_list_info=0x7f0b0274;
        public static final int need_sync_account_data=0x7f0b0275;
        public static final int netdialog_msg=0x7f0b0276;
        public static final int netdialog_setting=0x7f0b0277;
        public static final int netdialog_title=0x7f0b0278;
        public static final int network_connection_unusual=0x7f0b0279;
        public static final int network_error_action_tip=0x7f0b027a;
        public static final int news_info_subjects=0x7f0b027b;
        public static final int not_support_source_content=0x7f0b027c;
        public static final int not_support_source_title=0x7f0b027d;
        public static final int not_yet_open=0x7f0b027e;
        public static final int notification_order_program_special_tip=0x7f0b027f;
        public static final int notification_order_program_tip=0x7f0b0280;
        public static final int notification_order_programs_tip=0x7f0b0281;
        public static final int page_detail_by_all=0x7f0b0282;
        public static final int passport1=0x7f0b0283;
        public static final int passport2=0x7f0b0284;
        public static final int passport3=0x7f0b0285;
        public static final int passport4=0x7f0b0286;
        public static final int path_ab_test=0x7f0b0287;
        public static final int people_also_like=0x7f0b0288;
        public static final int play_soon_titbits_tips=0x7f0b0289;
        public static final int player_error_f100=0x7f0b028a;
        public static final int player_error_f101=0x7f0b028b;
        public static final int player_error_f102=0x7f0b028c;
        public static final int player_error_f104=0x7f0b028d;
        public static final int player_error_f105=0x7f0b028e;
        public static final int player_error_f106=0x7f0b028f;
        public static final int player_error_f107=0x7f0b0290;
        public static final int player_error_f112=0x7f0b0291;
        public static final int player_error_f201=0x7f0b0292;
        public static final int player_error_f202=0x7f0b0293;
        public static final int player_error_f203=0x7f0b0294;
        public static final int player_error_f204=0x7f0b0295;
        public static final int player_error_f206=0x7f0b0296;
        public static final int player_error_f207=0x7f0b0297;
        public static final int player_error_f208=0x7f0b0298;
        public static final int player_init_error=0x7f0b0299;
        public static final int player_server_connect_error=0x7f0b029a;
        public static final int player_server_connect_ok=0x7f0b029b;
        public static final int player_server_error_action_tip=0x7f0b029c;
        public static final int playersdk_mid_ad_tips=0x7f0b029d;
        public static final int poster_collect_delete_all=0x7f0b029e;
        public static final int poster_collect_delete_dialog_no=0x7f0b029f;
        public static final int poster_collect_delete_dialog_titile=0x7f0b02a0;
        public static final int poster_collect_delete_dialog_yes=0x7f0b02a1;
        public static final int poster_collect_delete_one=0x7f0b02a2;
        public static final int poster_collect_title_info_delete=0x7f0b02a3;
        public static final int poster_collect_title_info_normal=0x7f0b02a4;
        public static final int poster_filter_text_condition=0x7f0b02a5;
        public static final int poster_filter_text_order=0x7f0b02a6;
        public static final int poster_left_item_text_collect=0x7f0b02a7;
        public static final int poster_left_item_text_filter=0x7f0b02a8;
        public static final int poster_left_item_text_hottest=0x7f0b02a9;
        public static final int poster_left_item_text_lastest=0x7f0b02aa;
        public static final int poster_left_item_text_score=0x7f0b02ab;
        public static final int poster_left_item_text_search=0x7f0b02ac;
        public static final int poster_wall_null_text=0x7f0b02ad;
        public static final int poster_wall_null_text_collect=0x7f0b02ae;
        public static final int poster_wall_null_text_collect_common=0x7f0b02af;
        public static final int poster_wall_request_error_text=0x7f0b02b0;
        public static final int prefecture_match_date=0x7f0b02b1;
        public static final int prefecture_match_list=0x7f0b02b2;
        public static final int program_end=0x7f0b02b3;
        public static final int program_end_click=0x7f0b02b4;
        public static final int program_no_data=0x7f0b02b5;
        public static final int program_playing=0x7f0b02b6;
        public static final int program_unstart=0x7f0b02b7;
        public static final int program_unstart_click=0x7f0b02b8;
        public static final int rank_dialog_button_ok=0x7f0b02b9;
        public static final int rank_dialog_request_error=0x7f0b02ba;
        public static final int rank_empty_txt=0x7f0b02bb;
        public static final int rank_home_update_time=0x7f0b02bc;
        public static final int recagi_detail_relevance=0x7f0b02bd;
        public static final int recommend_live=0x7f0b02be;
        public static final int register_num=0x7f0b02bf;
        public static final int release_note=0x7f0b02c0;
        public static final int screen_saver_service=0x7f0b02c1;
        public static final int search_asso_words_all=0x7f0b02c2;
        public static final int search_asso_words_title=0x7f0b02c3;
        public static final int search_association_keywords=0x7f0b02c4;
        public static final int search_bestv_association_keywords=0x7f0b02c5;
        public static final int search_bestv_content=0x7f0b02c6;
        public static final int search_bestv_hotkey=0x7f0b02c7;
        public static final int search_bestv_pinyin_result=0x7f0b02c8;
        public static final int search_content=0x7f0b02c9;
        public static final int search_content_title=0x7f0b02ca;
        public static final int search_history_title=0x7f0b02cb;
        public static final int search_hot_normal_title=0x7f0b02cc;
        public static final int search_hotkey=0x7f0b02cd;
        public static final int search_pinyin_result=0x7f0b02ce;
        public static final int search_result_list_item_focused_none=0x7f0b02cf;
        public static final int search_result_none_title=0x7f0b02d0;
        public static final int search_result_none_title_cate=0x7f0b02d1;
        public static final int search_result_none_title_count=0x7f0b02d2;
        public static final int search_result_normal_keyword_content=0x7f0b02d3;
        public static final int search_result_normal_keyword_tip=0x7f0b02d4;
        public static final int search_result_normal_title=0x7f0b02d5;
        public static final int search_sohu_association_keywords=0x7f0b02d6;
        public static final int search_sohu_content=0x7f0b02d7;
        public static final int search_sohu_hotkey=0x7f0b02d8;
        public static final int search_sohu_pinyin_result=0x7f0b02d9;
        public static final int search_tips_context=0x7f0b02da;
        public static final int search_tips_title=0x7f0b02db;
        public static final int search_video_association_keywords=0x7f0b02dc;
        public static final int search_video_content=0x7f0b02dd;
        public static final int search_video_hotkey=0x7f0b02de;
        public static final int search_video_pinyin_result=0x7f0b02df;
        public static final int service_account_get_info=0x7f0b02e0;
        public static final int service_account_logout=0x7f0b02e1;
        public static final int service_case_getTemp=0x7f0b02e2;
        public static final int service_channel_group=0x7f0b02e3;
        public static final int service_channel_group_version_num=0x7f0b02e4;
        public static final int service_find_tv_channel_item=0x7f0b02e5;
        public static final int service_generate_secret_key=0x7f0b02e6;
        public static final int service_get_homePage_recommend=0x7f0b02e7;
        public static final int service_get_moretv_authority=0x7f0b02e8;
        public static final int service_get_order=0x7f0b02e9;
        public static final int service_get_support_member=0x7f0b02ea;
        public static final int service_member_pay=0x7f0b02eb;
        public static final int service_pay_login_qrcode=0x7f0b02ec;
        public static final int service_position=0x7f0b02ed;
        public static final int service_recommendation=0x7f0b02ee;
        public static final int service_refresh_access_token=0x7f0b02ef;
        public static final int service_request_program_update_list=0x7f0b02f0;
        public static final int service_single_pay=0x7f0b02f1;
        public static final int service_tencent_account_login_sync=0x7f0b02f2;
        public static final int service_user_report_create_qrcode=0x7f0b02f3;
        public static final int setting_bluetooth=0x7f0b02f4;
        public static final int setting_common_ip=0x7f0b02f5;
        public static final int setting_common_mac=0x7f0b02f6;
        public static final int setting_connect_status=0x7f0b02f7;
        public static final int setting_definition_4k=0x7f0b02f8;
        public static final int setting_definition_fhd=0x7f0b02f9;
        public static final int setting_definition_hd=0x7f0b02fa;
        public static final int setting_definition_shd=0x7f0b02fb;
        public static final int setting_definition_st=0x7f0b02fc;
        public static final int setting_detetion_title=0x7f0b02fd;
        public static final int setting_dns_status=0x7f0b02fe;
        public static final int setting_feedback_device_model=0x7f0b02ff;
        public static final int setting_general=0x7f0b0300;
        public static final int setting_general_autostart_home=0x7f0b0301;
        public static final int setting_general_autostart_live=0x7f0b0302;
        public static final int setting_general_sp_15=0x7f0b0303;
        public static final int setting_general_sp_5=0x7f0b0304;
        public static final int setting_general_sp_60=0x7f0b0305;
        public static final int setting_general_sp_close=0x7f0b0306;
        public static final int setting_has_new_version=0x7f0b0307;
        public static final int setting_local_live_channel_top=0x7f0b0308;
        public static final int setting_main_pagetitle = 0x7f0b0309;
        public static final int setting_more_info_ip = 0x7f0b030a;
        public static final int setting_more_info_mac = 0x7f0b030b;
        public static final int setting_more_info_name = 0x7f0b030c;
        public static final int setting_more_info_pin_code = 0x7f0b030d;
        public static final int setting_more_info_ver = 0x7f0b030e;
        public static final int setting_network_connected = 0x7f0b030f;
        public static final int setting_network_unknown = 0x7f0b0310;
        public static final int setting_optimize_diagnose_complete = 0x7f0b0311;
        public static final int setting_optimize_diagnose_dns = 0x7f0b0312;
        public static final int setting_optimize_diagnose_internet = 0x7f0b0313;
        public static final int setting_optimize_diagnose_server = 0x7f0b0314;
        public static final int setting_optimize_download_finish = 0x7f0b0315;
        public static final int setting_optimize_error_dns_api = 0x7f0b0316;
        public static final int setting_optimize_error_dns_page = 0x7f0b0317;
        public static final int setting_optimize_error_dns_play = 0x7f0b0318;
        public static final int setting_optimize_error_server_api = 0x7f0b0319;
        public static final int setting_optimize_error_server_page = 0x7f0b031a;
        public static final int setting_optimize_error_server_play = 0x7f0b031b;
        public static final int setting_optimize_internet_not_connect = 0x7f0b031c;
        public static final int setting_optimize_item_diagnose = 0x7f0b031d;
        public static final int setting_optimize_item_sourceoptimize = 0x7f0b031e;
        public static final int setting_optimize_item_testing = 0x7f0b031f;
        public static final int setting_optimize_linkto_customer_service = 0x7f0b0320;
        public static final int setting_optimize_speed_test_error = 0x7f0b0321;
        public static final int setting_optimize_speed_testing = 0x7f0b0322;
        public static final int setting_play_test_button_continue = 0x7f0b0323;
        public static final int setting_play_test_button_exit = 0x7f0b0324;
        public static final int setting_play_test_button_has_issue = 0x7f0b0325;
        public static final int setting_play_test_button_no_issue = 0x7f0b0326;
        public static final int setting_play_test_button_start = 0x7f0b0327;
        public static final int setting_play_test_checking = 0x7f0b0328;
        public static final int setting_play_test_completion_page_subtitle = 0x7f0b0329;
        public static final int setting_play_test_completion_page_title = 0x7f0b032a;
        public static final int setting_play_test_confirm_page_subtitle = 0x7f0b032b;
        public static final int setting_play_test_confirm_page_title = 0x7f0b032c;
        public static final int setting_play_test_exit_dialog_title = 0x7f0b032d;
        public static final int setting_play_test_start_page_no_data = 0x7f0b032e;
        public static final int setting_play_test_start_page_subtitle = 0x7f0b032f;
        public static final int setting_play_test_start_page_title = 0x7f0b0330;
        public static final int setting_play_test_task_count = 0x7f0b0331;
        public static final int setting_play_test_toast_checking = 0x7f0b0332;
        public static final int setting_player_system = 0x7f0b0333;
        public static final int setting_player_third = 0x7f0b0334;
        public static final int setting_qr_app = 0x7f0b0335;
        public static final int setting_qr_moretv = 0x7f0b0336;
        public static final int setting_qr_weibo = 0x7f0b0337;
        public static final int setting_qr_weixin = 0x7f0b0338;
        public static final int setting_ratio_16_9 = 0x7f0b0339;
        public static final int setting_ratio_4_3 = 0x7f0b033a;
        public static final int setting_ratio_fill = 0x7f0b033b;
        public static final int setting_ratio_original = 0x7f0b033c;
        public static final int setting_select_text_auto = 0x7f0b033d;
        public static final int setting_select_text_close = 0x7f0b033e;
        public static final int setting_select_text_open = 0x7f0b033f;
        public static final int setting_server_status = 0x7f0b0340;
        public static final int setting_speed_dns = 0x7f0b0341;
        public static final int setting_speed_gateway = 0x7f0b0342;
        public static final int setting_speed_title = 0x7f0b0343;
        public static final int setting_system_not_update_button = 0x7f0b0344;
        public static final int setting_system_update_button = 0x7f0b0345;
        public static final int setting_system_update_checking = 0x7f0b0346;
        public static final int setting_system_update_download = 0x7f0b0347;
        public static final int setting_system_update_download_end = 0x7f0b0348;
        public static final int setting_system_update_download_error = 0x7f0b0349;
        public static final int setting_system_update_error = 0x7f0b034a;
        public static final int setting_system_update_retry = 0x7f0b034b;
        public static final int setting_title = 0x7f0b034c;
        public static final int setting_title_about_us = 0x7f0b034d;
        public static final int setting_title_account_managepage = 0x7f0b034e;
        public static final int setting_title_bind_cloud_disk = 0x7f0b034f;
        public static final int setting_title_clear_cache = 0x7f0b0350;
        public static final int setting_title_cloudplayer = 0x7f0b0351;
        public static final int setting_title_contact_us = 0x7f0b0352;
        public static final int setting_title_definition = 0x7f0b0353;
        public static final int setting_title_detail_float_window_player = 0x7f0b0354;
        public static final int setting_title_detail_scaleplayview = 0x7f0b0355;
        public static final int setting_title_feedback = 0x7f0b0356;
        public static final int setting_title_general = 0x7f0b0357;
        public static final int setting_title_help = 0x7f0b0358;
        public static final int setting_title_liveonline = 0x7f0b0359;
        public static final int setting_title_localchannel = 0x7f0b035a;
        public static final int setting_title_mobile = 0x7f0b035b;
        public static final int setting_title_more_info = 0x7f0b035c;
        public static final int setting_title_optimize = 0x7f0b035d;
        public static final int setting_title_play_test = 0x7f0b035e;
        public static final int setting_title_play_thumbnail = 0x7f0b035f;
        public static final int setting_title_privacy = 0x7f0b0360;
        public static final int setting_title_remotevolume = 0x7f0b0361;
        public static final int setting_title_simple_model = 0x7f0b0362;
        public static final int setting_title_skiptitle = 0x7f0b0363;
        public static final int setting_title_system_update = 0x7f0b0364;
        public static final int setting_title_video_play = 0x7f0b0365;
        public static final int setting_title_videoratio = 0x7f0b0366;
        public static final int setting_title_vodplayer = 0x7f0b0367;
        public static final int setting_title_weather = 0x7f0b0368;
        public static final int setting_toast_cache_clear_successed = 0x7f0b0369;
        public static final int setting_update_error = 0x7f0b036a;
        public static final int setting_upgrade = 0x7f0b036b;
        public static final int setting_video_play_liveonline_next_channel = 0x7f0b036c;
        public static final int setting_video_play_liveonline_previous_channel = 0x7f0b036d;
        public static final int setting_videosource_title = 0x7f0b036e;
        public static final int setting_weather_city = 0x7f0b036f;
        public static final int setting_weather_default_id = 0x7f0b0370;
        public static final int setting_weather_default_title = 0x7f0b0371;
        public static final int setting_weather_province = 0x7f0b0372;
        public static final int setting_weather_town = 0x7f0b0373;
        public static final int setting_without_local_live_channel = 0x7f0b0374;
        public static final int site_tree = 0x7f0b0375;
        public static final int sport_danmu_voice_damu = 0x7f0b0376;
        public static final int sport_live = 0x7f0b0377;
        public static final int sport_live_comment_qrcode_title = 0x7f0b0378;
        public static final int sport_live_comment_qrcode_title_fail = 0x7f0b0379;
        public static final int sport_live_comment_send_barrage = 0x7f0b037a;
        public static final int sport_live_comment_send_cancel = 0x7f0b037b;
        public static final int sport_live_danmu = 0x7f0b037c;
        public static final int sport_live_match_close_qrcode = 0x7f0b037d;
        public static final int sport_live_match_comment_empty_text = 0x7f0b037e;
        public static final int sport_live_match_has_supported = 0x7f0b037f;
        public static final int sport_live_match_join_comments = 0x7f0b0380;
        public static final int sport_live_match_progress_failure = 0x7f0b0381;
        public static final int sport_live_match_progress_loading = 0x7f0b0382;
        public static final int sport_live_match_statistic = 0x7f0b0383;
        public static final int sport_live_match_statisticUrl = 0x7f0b0384;
        public static final int sport_live_match_support_cancel = 0x7f0b0385;
        public static final int sport_live_match_support_success = 0x7f0b0386;
        public static final int sport_live_support_add = 0x7f0b0387;
        public static final int sport_live_support_count = 0x7f0b0388;
        public static final int sport_match_data_update = 0x7f0b0389;
        public static final int sport_match_detail = 0x7f0b038a;
        public static final int sport_match_finish = 0x7f0b038b;
        public static final int sport_match_look_all_program = 0x7f0b038c;
        public static final int sport_match_look_reserve_program = 0x7f0b038d;
        public static final int sport_match_no_reserve_tip = 0x7f0b038e;
        public static final int sport_match_toast_no_reserve = 0x7f0b038f;
        public static final int sport_match_toast_reserve = 0x7f0b0390;
        public static final int star_abstract = 0x7f0b0391;
        public static final int star_alreaday_attention = 0x7f0b0392;
        public static final int star_attention = 0x7f0b0393;
        public static final int star_data_failure = 0x7f0b0394;
        public static final int star_detail_movie = 0x7f0b0395;
        public static final int star_detail_season = 0x7f0b0396;
        public static final int star_detail_still = 0x7f0b0397;
        public static final int star_detial_attention = 0x7f0b0398;
        public static final int star_detial_no_attention = 0x7f0b0399;
        public static final int star_follow_num = 0x7f0b039a;
        public static final int star_info_null = 0x7f0b039b;
        public static final int star_movies = 0x7f0b039c;
        public static final int star_net_error = 0x7f0b039d;
        public static final int star_request_fail = 0x7f0b039e;
        public static final int star_still = 0x7f0b039f;
        public static final int statistic_sdk_detail_btn_cancel_collect = 0x7f0b03a0;
        public static final int statistic_sdk_detail_btn_collect = 0x7f0b03a1;
        public static final int statistic_sdk_title_channel = 0x7f0b03a2;
        public static final int statistic_sdk_title_home = 0x7f0b03a3;
        public static final int statistic_sdk_title_member = 0x7f0b03a4;
        public static final int sub_collect_del_toast_txt = 0x7f0b03a5;
        public static final int sub_collected_toast_txt = 0x7f0b03a6;
        public static final int sub_play_tosee_over = 0x7f0b03a7;
        public static final int sub_play_toseeing = 0x7f0b03a8;
        public static final int sub_playbefore_toast = 0x7f0b03a9;
        public static final int sub_playend_toast = 0x7f0b03aa;
        public static final int sub_str_num = 0x7f0b03ab;
        public static final int sub_subscribe_anchor_toast_txt = 0x7f0b03ac;
        public static final int sub_unsubscribe_anchor_toast_txt = 0x7f0b03ad;
        public static final int subject_collect = 0x7f0b03ae;
        public static final int subject_collect_cancel = 0x7f0b03af;
        public static final int subject_continuous = 0x7f0b03b0;
        public static final int subject_play_main_movie = 0x7f0b03b1;
        public static final int subject_subscribe_anchor = 0x7f0b03b2;
        public static final int subject_unsubscribe_anchor = 0x7f0b03b3;
        public static final int subjects_infos = 0x7f0b03b4;
        public static final int sys_general_autostart = 0x7f0b03b5;
        public static final int sys_general_message = 0x7f0b03b6;
        public static final int sys_general_net_diagnosis = 0x7f0b03b7;
        public static final int sys_general_net_speed = 0x7f0b03b8;
        public static final int sys_general_screenprotect = 0x7f0b03b9;
        public static final int tag_reserve_count = 0x7f0b03ba;
        public static final int tag_reserve_info = 0x7f0b03bb;
        public static final int tag_subscribe_header_total = 0x7f0b03bc;
        public static final int tag_subscribe_order_number = 0x7f0b03bd;
        public static final int tag_subscribe_subscribe_btn_cancel_content = 0x7f0b03be;
        public static final int tag_subscribe_subscribe_btn_confirm_content = 0x7f0b03bf;
        public static final int text_account_loadingqrcode_failed = 0x7f0b03c0;
        public static final int text_account_loadingqrcode_failed_click = 0x7f0b03c1;
        public static final int text_account_managepage_add = 0x7f0b03c2;
        public static final int text_account_managepage_back = 0x7f0b03c3;
        public static final int text_account_managepage_edit = 0x7f0b03c4;
        public static final int text_account_managepage_learnaccount = 0x7f0b03c5;
        public static final int text_account_movie_watch_set = 0x7f0b03c6;
        public static final int text_account_remove = 0x7f0b03c7;
        public static final int text_account_remove_all = 0x7f0b03c8;
        public static final int text_account_short_watch_set = 0x7f0b03c9;
        public static final int text_account_suggest_back = 0x7f0b03ca;
        public static final int text_account_suggest_moresetting = 0x7f0b03cb;
        public static final int text_account_title_logintaobaoaccout = 0x7f0b03cc;
        public static final int text_account_title_loginweichartaccout = 0x7f0b03cd;
        public static final int text_account_title_loginwhaleyaccout = 0x7f0b03ce;
        public static final int text_account_title_moretv_accout = 0x7f0b03cf;
        public static final int text_account_title_taobaoaccout = 0x7f0b03d0;
        public static final int text_account_title_weichartaccout = 0x7f0b03d1;
        public static final int text_account_tv_all_set = 0x7f0b03d2;
        public static final int text_account_tv_new_set = 0x7f0b03d3;
        public static final int text_account_tv_view_set = 0x7f0b03d4;
        public static final int text_account_zongyi_new_set = 0x7f0b03d5;
        public static final int text_account_zongyi_view_set = 0x7f0b03d6;
        public static final int text_carousel_txt = 0x7f0b03d7;
        public static final int theatre_detail_movies_offline = 0x7f0b03d8;
        public static final int time_sync = 0x7f0b03d9;
        public static final int tip_menu_program_collect = 0x7f0b03da;
        public static final int tip_menu_program_history = 0x7f0b03db;
        public static final int tip_menu_short_video_collect = 0x7f0b03dc;
        public static final int tip_menu_sky_class = 0x7f0b03dd;
        public static final int tip_menu_star_attention = 0x7f0b03de;
        public static final int tip_menu_subject_collect = 0x7f0b03df;
        public static final int tip_menu_subscribe_anchor = 0x7f0b03e0;
        public static final int tip_no_program_collect = 0x7f0b03e1;
        public static final int tip_no_program_history = 0x7f0b03e2;
        public static final int tip_no_short_video_collect = 0x7f0b03e3;
        public static final int tip_no_sky_class = 0x7f0b03e4;
        public static final int tip_no_star_attention = 0x7f0b03e5;
        public static final int tip_no_subject_collect = 0x7f0b03e6;
        public static final int tip_no_subscribe_anchor = 0x7f0b03e7;
        public static final int tip_unconnect_network = 0x7f0b03e8;
        public static final int title_router_open_fail = 0x7f0b03e9;
        public static final int toast_acount_login_success = 0x7f0b03ea;
        public static final int ucenter_tip_menu_info_attention = 0x7f0b03eb;
        public static final int ucenter_tip_menu_info_normal = 0x7f0b03ec;
        public static final int ucenter_tip_menu_info_reservation = 0x7f0b03ed;
        public static final int ucenter_tip_menu_info_tag = 0x7f0b03ee;
        public static final int unified_image_tag = 0x7f0b03ef;
        public static final int ups_definition_control_tip = 0x7f0b03f0;
        public static final int ups_ptoken_no_valid = 0x7f0b03f1;
        public static final int ups_vip_device_limited = 0x7f0b03f2;
        public static final int url_netMonitor = 0x7f0b03f3;
        public static final int user_agreement_agree = 0x7f0b03f4;
        public static final int user_agreement_content = 0x7f0b03f5;
        public static final int user_agreement_disagree = 0x7f0b03f6;
        public static final int user_agreement_privacy_version = 0x7f0b03f7;
        public static final int user_agreement_quit_content = 0x7f0b03f8;
        public static final int user_agreement_quit_title = 0x7f0b03f9;
        public static final int user_agreement_text = 0x7f0b03fa;
        public static final int user_agreement_tip = 0x7f0b03fb;
        public static final int user_agreement_title = 0x7f0b03fc;
        public static final int user_center_left_tag_account = 0x7f0b03fd;
        public static final int user_center_left_tag_message = 0x7f0b03fe;
        public static final int user_center_left_tag_personal_account = 0x7f0b03ff;
        public static final int user_center_left_tag_program_collect = 0x7f0b0400;
        public static final int user_center_left_tag_program_history = 0x7f0b0401;
        public static final int user_center_left_tag_program_reservation = 0x7f0b0402;
        public static final int user_center_left_tag_star_attention = 0x7f0b0403;
        public static final int user_center_left_tag_subject_collect = 0x7f0b0404;
        public static final int user_center_left_tag_tag_reservation = 0x7f0b0405;
        public static final int user_center_title = 0x7f0b0406;
        public static final int user_data_copy = 0x7f0b0407;
        public static final int user_privacy_policy_text = 0x7f0b0408;
        public static final int video_mask_info = 0x7f0b0409;
        public static final int vod_actor_news = 0x7f0b040a;
        public static final int vod_actor_relevance = 0x7f0b040b;
        public static final int vod_actor_weibo = 0x7f0b040c;
        public static final int vod_danmu_datavalid = 0x7f0b040d;
        public static final int vod_danmu_livedata = 0x7f0b040e;
        public static final int vod_danmu_liveplayinfo = 0x7f0b040f;
        public static final int vod_danmu_proglist = 0x7f0b0410;
        public static final int vod_danmu_voddata = 0x7f0b0411;
        public static final int vod_detail_doubanUrl = 0x7f0b0412;
        public static final int vod_detail_progquarter = 0x7f0b0413;
        public static final int vod_detail_programcast = 0x7f0b0414;
        public static final int vod_guess_u_like = 0x7f0b0415;
        public static final int vod_home_recommend_list = 0x7f0b0416;
        public static final int vod_listProg_bianpai = 0x7f0b0417;
        public static final int vod_listProg_guessLike = 0x7f0b0418;
        public static final int vod_listProg_mvsubject_list = 0x7f0b0419;
        public static final int vod_listProg_mvtoprank_list = 0x7f0b041a;
        public static final int vod_listProg_mvtoprank_time = 0x7f0b041b;
        public static final int vod_listProg_other = 0x7f0b041c;
        public static final int vod_listProg_singer = 0x7f0b041d;
        public static final int vod_liveDetail = 0x7f0b041e;
        public static final int vod_liveStatus = 0x7f0b041f;
        public static final int vod_music_personalized_recommend = 0x7f0b0420;
        public static final int vod_poster_collect_menu_back_text = 0x7f0b0421;
        public static final int vod_poster_collect_menu_ok_text = 0x7f0b0422;
        public static final int vod_prog_addExtend = 0x7f0b0423;
        public static final int vod_prog_getExtend = 0x7f0b0424;
        public static final int vod_programDetail = 0x7f0b0425;
        public static final int vod_programRelevance = 0x7f0b0426;
        public static final int vod_programSite = 0x7f0b0427;
        public static final int vod_program_layout = 0x7f0b0428;
        public static final int vod_program_layout_all = 0x7f0b0429;
        public static final int vod_program_recommend = 0x7f0b042a;
        public static final int vod_program_still = 0x7f0b042b;
        public static final int vod_program_tibits = 0x7f0b042c;
        public static final int vod_retrieval_list = 0x7f0b042d;
        public static final int vod_retrieval_site = 0x7f0b042e;
        public static final int vod_subject = 0x7f0b042f;
        public static final int vod_tagprog_add = 0x7f0b0430;
        public static final int vod_tagprog_delete = 0x7f0b0431;
        public static final int vod_tagprog_list = 0x7f0b0432;
        public static final int vod_tagprog_subtimes = 0x7f0b0433;
        public static final int vod_toprank_proglist = 0x7f0b0434;
        public static final int voduc_detail_usercomment = 0x7f0b0435;
        public static final int voduc_detail_usertag = 0x7f0b0436;
        public static final int weather_url = 0x7f0b0437;
        public static final int webcast_listProg = 0x7f0b0438;
        public static final int webcast_listProg_preview = 0x7f0b0439;
        public static final int webcast_secondLevel_listProg = 0x7f0b043a;
        public static final int weiboUrl = 0x7f0b043b;
        public static final int xad_ad_tip_str = 0x7f0b043c;
	}
    public static final class id {
        public static final int detail_summary_comment_intro_casts_view = 0x7f080094;
        public static final int detail_summary_comment_intro_director_view = 0x7f080095;
        public static final int detail_summary_comment_intro_layout = 0x7f080096;
        public static final int detail_summary_comment_intro_subtitle_view = 0x7f080097;
        public static final int detail_summary_comment_intro_title_view = 0x7f080098;
        public static final int detail_summary_comment_intro_view = 0x7f080099;
        public static final int detail_summary_comment_layout = 0x7f08009a;
        public static final int detail_summary_comment_recycler_view = 0x7f08009b;
        public static final int detail_summary_comment_split_view = 0x7f08009c;
        public static final int detail_summary_comment_title_view = 0x7f08009d;
        public static final int detail_wonderfullview_top = 0x7f08009e;
        public static final int detetion_image_animation = 0x7f08009f;
        public static final int device_to_router = 0x7f0800a0;
        public static final int dialog_member_try_bg = 0x7f0800a1;
        public static final int dialog_member_try_cancel = 0x7f0800a2;
        public static final int dialog_member_try_commit = 0x7f0800a3;
        public static final int dialog_member_try_description = 0x7f0800a4;
        public static final int dialog_privacy_policy_tip = 0x7f0800a5;
        public static final int dialog_updateInfo_img = 0x7f0800a6;
        public static final int dialog_updateInfo_update = 0x7f0800a7;
        public static final int dialog_user_agreement_privacy_agree_btn = 0x7f0800a8;
        public static final int dialog_user_agreement_privacy_content = 0x7f0800a9;
        public static final int dialog_user_agreement_privacy_disagree_btn = 0x7f0800aa;
        public static final int dialog_user_agreement_privacy_layout = 0x7f0800ab;
        public static final int dialog_user_agreement_privacy_text = 0x7f0800ac;
        public static final int dialog_user_agreement_privacy_tip_layout = 0x7f0800ad;
        public static final int dialog_user_agreement_privacy_title = 0x7f0800ae;
        public static final int dialog_user_agreement_tip = 0x7f0800af;
        public static final int dns_diagnose_dot = 0x7f0800b0;
        public static final int dns_diagnose_index = 0x7f0800b1;
        public static final int dns_status_txt = 0x7f0800b2;
        public static final int down = 0x7f0800b3;
        public static final int during_upload_tip = 0x7f0800b4;
        public static final int error_tip_action = 0x7f0800b5;
        public static final int error_tip_action1 = 0x7f0800b6;
        public static final int error_tip_action2 = 0x7f0800b7;
        public static final int error_tip_txt_view = 0x7f0800b8;
        public static final int expand_container = 0x7f0800b9;
        public static final int feed_back_pop = 0x7f0800ba;
        public static final int feedback_clock_img = 0x7f0800bb;
        public static final int feedback_qrcode_image = 0x7f0800bc;
        public static final int feedback_qrcode_layout = 0x7f0800bd;
        public static final int feedback_qrcode_progressbar = 0x7f0800be;
        public static final int feedback_qrcode_text_loadfailed = 0x7f0800bf;
        public static final int feedback_tipview_bg = 0x7f0800c0;
        public static final int feedback_upload_qrcodeview = 0x7f0800c1;
        public static final int feedback_urge_qrcode_image = 0x7f0800c2;
        public static final int feedback_urge_qrcode_progressview = 0x7f0800c3;
        public static final int feedback_urge_qrcode_text_loadfailed = 0x7f0800c4;
        public static final int feedback_warning_tips1 = 0x7f0800c5;
        public static final int feedback_warning_tips2 = 0x7f0800c6;
        public static final int fight_match_comment_area_view = 0x7f0800c7;
        public static final int fight_match_info_card_view = 0x7f0800c8;
        public static final int fight_match_left_ad_area_view = 0x7f0800c9;
        public static final int fight_match_left_ad_img_view = 0x7f0800ca;
        public static final int fight_match_left_ad_shadow_view = 0x7f0800cb;
        public static final int fight_match_right_ad_area_view = 0x7f0800cc;
        public static final int fight_match_right_ad_img_view = 0x7f0800cd;
        public static final int fight_match_right_ad_shadow_img_view = 0x7f0800ce;
        public static final int fight_match_statistic_card_view = 0x7f0800cf;
        public static final int filter_focusmanager = 0x7f0800d0;
        public static final int filter_grid_view = 0x7f0800d1;
        public static final int filter_result_num = 0x7f0800d2;
        public static final int filter_search_no_error_view = 0x7f0800d3;
        public static final int filter_search_no_result_layout = 0x7f0800d4;
        public static final int filter_short_video_item_img_view = 0x7f0800d5;
        public static final int filter_short_video_item_poster_root_layout = 0x7f0800d6;
        public static final int filter_short_video_item_subtxt_view = 0x7f0800d7;
        public static final int filter_short_video_item_txt_view = 0x7f0800d8;
        public static final int filter_short_video_mark_code_img_view = 0x7f0800d9;
        public static final int filter_short_video_tag_icon_view = 0x7f0800da;
        public static final int filter_tip_result = 0x7f0800db;
        public static final int filter_tip_title = 0x7f0800dc;
        public static final int filter_tip_views = 0x7f0800dd;
        public static final int filter_title_views = 0x7f0800de;
        public static final int find_focus_view = 0x7f0800df;
        public static final int first_tv = 0x7f0800e0;
        public static final int flipper_img_one = 0x7f0800e1;
        public static final int flipper_img_three = 0x7f0800e2;
        public static final int flipper_img_two = 0x7f0800e3;
        public static final int focus_custom_button_btn_icon = 0x7f0800e4;
        public static final int focus_custom_button_btn_text = 0x7f0800e5;
        public static final int focus_custom_button_center_layout = 0x7f0800e6;
        public static final int focus_live_item_bottom_mark_bg = 0x7f0800e7;
        public static final int focus_live_item_focus_view = 0x7f0800e8;
        public static final int focus_live_item_head_name_view = 0x7f0800e9;
        public static final int focus_live_item_head_view = 0x7f0800ea;
        public static final int focus_live_item_view_corner_image = 0x7f0800eb;
        public static final int focus_live_item_view_poster = 0x7f0800ec;
        public static final int focus_live_item_view_title = 0x7f0800ed;
        public static final int focus_live_item_view_update_time_view = 0x7f0800ee;
        public static final int focus_live_item_view_vip = 0x7f0800ef;
        public static final int focus_long_video_view = 0x7f0800f0;
        public static final int focus_long_video_view_corner_image = 0x7f0800f1;
        public static final int focus_long_video_view_kids_star_bg = 0x7f0800f2;
        public static final int focus_long_video_view_poster = 0x7f0800f3;
        public static final int focus_long_video_view_score_text = 0x7f0800f4;
        public static final int focus_long_video_view_title = 0x7f0800f5;
        public static final int focus_long_video_view_title_status = 0x7f0800f6;
        public static final int focus_long_video_view_vip = 0x7f0800f7;
        public static final int focus_merchandise_view_corner_image = 0x7f0800f8;
        public static final int focus_merchandise_view_mark = 0x7f0800f9;
        public static final int focus_merchandise_view_poster = 0x7f0800fa;
        public static final int focus_merchandise_view_score_text = 0x7f0800fb;
        public static final int focus_merchandise_view_time = 0x7f0800fc;
        public static final int focus_merchandise_view_title = 0x7f0800fd;
        public static final int focus_merchandise_view_vip = 0x7f0800fe;
        public static final int focus_short_video_history_item_view_corner_image = 0x7f0800ff;
        public static final int focus_short_video_history_item_view_flag = 0x7f080100;
        public static final int focus_short_video_history_item_view_poster = 0x7f080101;
        public static final int focus_short_video_history_item_view_time = 0x7f080102;
        public static final int focus_short_video_history_item_view_title = 0x7f080103;
        public static final int focus_short_video_history_item_view_vip = 0x7f080104;
        public static final int focus_short_video_history_progress_text_view = 0x7f080105;
        public static final int focus_short_video_history_progress_view = 0x7f080106;
        public static final int focus_short_video_view_corner_image = 0x7f080107;
        public static final int focus_short_video_view_flag = 0x7f080108;
        public static final int focus_short_video_view_poster = 0x7f080109;
        public static final int focus_short_video_view_time = 0x7f08010a;
        public static final int focus_short_video_view_title = 0x7f08010b;
        public static final int focus_short_video_view_title_sub = 0x7f08010c;
        public static final int focus_short_video_view_vip = 0x7f08010d;
        public static final int focus_star_focus_view = 0x7f08010e;
        public static final int focus_star_image_view = 0x7f08010f;
        public static final int focus_star_image_view_corner_image = 0x7f080110;
        public static final int focus_star_title_view = 0x7f080111;
        public static final int focus_subject_item_focus_view = 0x7f080112;
        public static final int focus_subject_item_view_corner_image = 0x7f080113;
        public static final int focus_subject_item_view_poster = 0x7f080114;
        public static final int focus_subject_item_view_title = 0x7f080115;
        public static final int focus_subject_item_view_update_time_view = 0x7f080116;
        public static final int focus_subject_item_view_vip = 0x7f080117;
        public static final int focus_vertical_video_bg_view = 0x7f080118;
        public static final int focus_vertical_video_view = 0x7f080119;
        public static final int focus_vertical_video_view_corner_image = 0x7f08011a;
        public static final int focus_vertical_video_view_poster = 0x7f08011b;
        public static final int focus_vertical_video_view_score_text = 0x7f08011c;
        public static final int focus_vertical_video_view_title = 0x7f08011d;
        public static final int focus_vertical_video_view_title_status = 0x7f08011e;
        public static final int focus_vertical_video_view_vip = 0x7f08011f;
        public static final int gap_line1_view = 0x7f080120;
        public static final int gap_line2_view = 0x7f080121;
        public static final int group_collect_btn = 0x7f080122;
        public static final int group_decrip_jump_img = 0x7f080123;
        public static final int group_descrip_layout = 0x7f080124;
        public static final int group_guide_ad_img = 0x7f080125;
        public static final int group_guide_layout = 0x7f080126;
        public static final int group_play_btn = 0x7f080127;
        public static final int group_play_error_text = 0x7f080128;
        public static final int group_play_member_tip_text = 0x7f080129;
        public static final int group_play_open_vip_text = 0x7f08012a;
        public static final int group_play_tips_layout = 0x7f08012b;
        public static final int group_play_type_img = 0x7f08012c;
        public static final int group_play_type_layout = 0x7f08012d;
        public static final int group_play_type_text = 0x7f08012e;
        public static final int group_sub_gap_line = 0x7f08012f;
        public static final int group_sub_program_subtitle = 0x7f080130;
        public static final int group_subject_root_layout = 0x7f080131;
        public static final int home_circle_focus_view = 0x7f080132;
        public static final int home_circle_image_view = 0x7f080133;
        public static final int home_circle_image_view_corner_image = 0x7f080134;
        public static final int home_circle_title_view = 0x7f080135;
        public static final int home_head_item_status_view = 0x7f080136;
        public static final int home_head_item_sub_title = 0x7f080137;
        public static final int home_head_item_title = 0x7f080138;
        public static final int home_horizontal_view = 0x7f080139;
        public static final int home_horizontal_view_corner_image = 0x7f08013a;
        public static final int home_horizontal_view_poster = 0x7f08013b;
        public static final int home_horizontal_view_status = 0x7f08013c;
        public static final int home_horizontal_view_vip = 0x7f08013d;
        public static final int home_nest_focus_view = 0x7f08013e;
        public static final int home_nest_image_view = 0x7f08013f;
        public static final int home_nest_view = 0x7f080140;
        public static final int home_nest_view_sec = 0x7f080141;
        public static final int home_small_horizontal_view_corner_image = 0x7f080142;
        public static final int home_small_horizontal_view_poster = 0x7f080143;
        public static final int home_small_horizontal_view_poster_flag = 0x7f080144;
        public static final int home_small_horizontal_view_root = 0x7f080145;
        public static final int home_small_horizontal_view_time = 0x7f080146;
        public static final int home_small_horizontal_view_title = 0x7f080147;
        public static final int home_small_horizontal_view_title_sub = 0x7f080148;
        public static final int home_small_horizontal_view_vip = 0x7f080149;
        public static final int home_vertical_view = 0x7f08014a;
        public static final int home_vertical_view_corner_image = 0x7f08014b;
        public static final int home_vertical_view_poster = 0x7f08014c;
        public static final int home_vertical_view_score_text = 0x7f08014d;
        public static final int home_vertical_view_status = 0x7f08014e;
        public static final int home_vertical_view_title = 0x7f08014f;
        public static final int home_vertical_view_vip = 0x7f080150;
        public static final int home_view_page_content = 0x7f080151;
        public static final int home_view_page_tip = 0x7f080152;
        public static final int img_cache_tag = 0x7f080153;
        public static final int info_dns = 0x7f080154;
        public static final int info_gateway = 0x7f080155;
        public static final int info_ip = 0x7f080156;
        public static final int info_mac = 0x7f080157;
        public static final int intercept_find_focus = 0x7f080158;
        public static final int item_data_tag = 0x7f080159;
        public static final int item_delete_icon_view = 0x7f08015a;
        public static final int item_live_channel_program_anchor_img = 0x7f08015b;
        public static final int item_live_channel_program_anchor_name = 0x7f08015c;
        public static final int item_live_channel_program_category = 0x7f08015d;
        public static final int item_live_channel_program_playing_anim = 0x7f08015e;
        public static final int item_live_channel_program_split_line = 0x7f08015f;
        public static final int item_live_channel_program_title = 0x7f080160;
        public static final int item_mpay_goods_act_info_view = 0x7f080161;
        public static final int item_mpay_goods_detail_notice_view = 0x7f080162;
        public static final int item_mpay_goods_detail_okicon_view = 0x7f080163;
        public static final int item_mpay_goods_name_view = 0x7f080164;
        public static final int item_mpay_goods_original_price_view = 0x7f080165;
        public static final int item_mpay_goods_price_layout = 0x7f080166;
        public static final int item_mpay_goods_sale_price_unit_view = 0x7f080167;
        public static final int item_mpay_goods_sale_price_view = 0x7f080168;
        public static final int item_mpay_goods_tag_icon_view = 0x7f080169;
        public static final int item_position_tag = 0x7f08016a;
        public static final int item_shadow_img = 0x7f08016b;
        public static final int item_shake_tag = 0x7f08016c;
        public static final int item_shake_unvalidate = 0x7f08016d;
        public static final int iv_app_update_dialog_bg = 0x7f08016e;
        public static final int iv_kids_alarm_clcok_item_bg = 0x7f08016f;
        public static final int iv_kids_alarm_clcok_item_first_line = 0x7f080170;
        public static final int iv_kids_alarm_clcok_selected_icon = 0x7f080171;
        public static final int iv_view_kids_alarm_clock_back = 0x7f080172;
        public static final int iv_view_kids_alarm_clock_back_focus = 0x7f080173;
        public static final int iv_view_kids_alarm_clock_item_120_minute = 0x7f080174;
        public static final int iv_view_kids_alarm_clock_item_15_minute = 0x7f080175;
        public static final int iv_view_kids_alarm_clock_item_30_minute = 0x7f080176;
        public static final int iv_view_kids_alarm_clock_item_60_minute = 0x7f080177;
        public static final int iv_view_kids_alarm_clock_item_close = 0x7f080178;
        public static final int iv_view_kids_alarm_clock_item_focused = 0x7f080179;
        public static final int iv_view_kids_alarm_clock_item_text_one = 0x7f08017a;
        public static final int iv_view_kids_alarm_clock_item_text_two = 0x7f08017b;
        public static final int iv_view_kids_alarm_clock_mind = 0x7f08017c;
        public static final int key_center = 0x7f08017d;
        public static final int key_down = 0x7f08017e;
        public static final int key_left = 0x7f08017f;
        public static final int key_right = 0x7f080180;
        public static final int key_up = 0x7f080181;
        public static final int keyboard_digitkey_firstkey = 0x7f080182;
        public static final int keyboard_digitkey_fuzzy_bg = 0x7f080183;
        public static final int keyboard_digitkey_secondkey = 0x7f080184;
        public static final int keyboard_digitkey_thirdkey = 0x7f080185;
        public static final int keyboard_fullkey_Akey = 0x7f080186;
        public static final int keyboard_fullkey_Bkey = 0x7f080187;
        public static final int keyboard_fullkey_Ckey = 0x7f080188;
        public static final int keyboard_fullkey_Dkey = 0x7f080189;
        public static final int keyboard_fullkey_Ekey = 0x7f08018a;
        public static final int keyboard_fullkey_Fkey = 0x7f08018b;
        public static final int kids_alarm_clcok_custom_bg = 0x7f08018c;
        public static final int kids_alarm_clcok_custom_cat = 0x7f08018d;
        public static final int kids_alarm_clcok_custom_down = 0x7f08018e;
        public static final int kids_alarm_clcok_custom_layout = 0x7f08018f;
        public static final int kids_alarm_clcok_custom_selected = 0x7f080190;
        public static final int kids_alarm_clcok_custom_text = 0x7f080191;
        public static final int kids_alarm_clcok_custom_up = 0x7f080192;
        public static final int kids_alarm_clcok_setting_bg_img = 0x7f080193;
        public static final int kids_alarm_clcok_setting_title_img = 0x7f080194;
        public static final int kids_alarm_clock_setting_clock_img = 0x7f080195;
        public static final int kids_alarm_clock_setting_line_img = 0x7f080196;
        public static final int kids_alarm_clock_setting_line_short_img = 0x7f080197;
        public static final int kids_alarm_clock_setting_yupai_img = 0x7f080198;
        public static final int kids_almarm_clock_focus_manager = 0x7f080199;
        public static final int kids_anim_bg_img = 0x7f08019a;
        public static final int kids_anim_left_view = 0x7f08019b;
        public static final int kids_anim_loading_bar = 0x7f08019c;
        public static final int kids_anim_manager_layout = 0x7f08019d;
        public static final int kids_anim_right_content_empty_view = 0x7f08019e;
        public static final int kids_anim_right_content_layout = 0x7f08019f;
        public static final int kids_clock_remind_button_layout = 0x7f0801a0;
        public static final int kids_clock_remind_cat_princess = 0x7f0801a1;
        public static final int kids_clock_remind_notice_one = 0x7f0801a2;
        public static final int kids_clock_remind_notice_two = 0x7f0801a3;
        public static final int kids_clock_remind_notice_yupai = 0x7f0801a4;
        public static final int kids_clock_remind_relax = 0x7f0801a5;
        public static final int kids_clock_remind_thx = 0x7f0801a6;
        public static final int kids_clock_thx_button = 0x7f0801a7;
        public static final int kids_clock_thx_button_look = 0x7f0801a8;
        public static final int kids_clock_thx_button_sleep = 0x7f0801a9;
        public static final int kids_clock_thx_flower = 0x7f0801aa;
        public static final int kids_clock_thx_flower_bloom = 0x7f0801ab;
        public static final int kids_clock_thx_flower_light = 0x7f0801ac;
        public static final int kids_clock_thx_island_img = 0x7f0801ad;
        public static final int kids_collect_bg_img = 0x7f0801ae;
        public static final int kids_collect_focus_manager = 0x7f0801af;
        public static final int kids_collect_item_layout_view = 0x7f0801b0;
        public static final int kids_collect_item_mask_img_view = 0x7f0801b1;
        public static final int kids_collect_item_progress_view = 0x7f0801b2;
        public static final int kids_collect_item_tip_new_img_view = 0x7f0801b3;
        public static final int kids_collect_item_update_txt_view = 0x7f0801b4;
        public static final int kids_collect_item_view_corner_image = 0x7f0801b5;
        public static final int kids_collect_item_view_info = 0x7f0801b6;
        public static final int kids_collect_item_view_mark = 0x7f0801b7;
        public static final int kids_collect_item_view_poster = 0x7f0801b8;
        public static final int kids_collect_item_view_title = 0x7f0801b9;
        public static final int kids_collect_item_view_vip = 0x7f0801ba;
        public static final int kids_collect_left_listview = 0x7f0801bb;
        public static final int kids_collect_left_view = 0x7f0801bc;
        public static final int kids_collect_loading_bar = 0x7f0801bd;
        public static final int kids_collect_menu_layout = 0x7f0801be;
        public static final int kids_collect_right_content_empty_layout = 0x7f0801bf;
        public static final int kids_collect_right_content_layout = 0x7f0801c0;
        public static final int kids_collect_right_content_menu_icon = 0x7f0801c1;
        public static final int kids_collect_right_content_view = 0x7f0801c2;
        public static final int kids_collect_right_menu_title = 0x7f0801c3;
        public static final int kids_good_night_focus_manager = 0x7f0801c4;
        public static final int kids_list_head_item_img = 0x7f0801c5;
        public static final int kids_menu_delete = 0x7f0801c6;
        public static final int kids_menu_delete_all = 0x7f0801c7;
        public static final int kids_menu_item_layout = 0x7f0801c8;
        public static final int kids_menu_tem_bg = 0x7f0801c9;
        public static final int kids_menu_tem_title = 0x7f0801ca;
        public static final int kids_rhymes_bg_img = 0x7f0801cb;
        public static final int kids_rhymes_left_view = 0x7f0801cc;
        public static final int kids_rhymes_loading_bar = 0x7f0801cd;
        public static final int kids_rhymes_manager_layout = 0x7f0801ce;
        public static final int kids_rhymes_play_btn = 0x7f0801cf;
        public static final int kids_rhymes_play_btn_bg = 0x7f0801d0;
        public static final int kids_rhymes_play_focus_view = 0x7f0801d1;
        public static final int kids_rhymes_play_img_view = 0x7f0801d2;
        public static final int kids_rhymes_play_layout = 0x7f0801d3;
        public static final int kids_rhymes_play_loop_btn = 0x7f0801d4;
        public static final int kids_rhymes_play_next_btn = 0x7f0801d5;
        public static final int kids_rhymes_right_content_empty_view = 0x7f0801d6;
        public static final int kids_rhymes_right_content_layout = 0x7f0801d7;
        public static final int kids_rhymes_scale_play_view = 0x7f0801d8;
        public static final int kttv_vipcharge_base_error_extra_text = 0x7f0801d9;
        public static final int kttv_vipcharge_base_error_text = 0x7f0801da;
        public static final int kttv_vipcharge_base_preparing_progress_bar = 0x7f0801db;
        public static final int layout_ad_remain = 0x7f0801dc;
        public static final int layout_ad_remain_float = 0x7f0801dd;
        public static final int layout_ad_remain_small = 0x7f0801de;
        public static final int layout_after_upload = 0x7f0801df;
        public static final int layout_before_upload = 0x7f0801e0;
        public static final int layout_during_upload = 0x7f0801e1;
        public static final int left_tab_view = 0x7f0801e2;
        public static final int left_tip_img_view = 0x7f0801e3;
        public static final int left_tip_layout_view = 0x7f0801e4;
        public static final int listitem_play_img = 0x7f0801e5;
        public static final int listitem_title = 0x7f0801e6;
        public static final int live_base_error_tip_txt_view = 0x7f0801e7;
        public static final int live_base_gap_line1_view = 0x7f0801e8;
        public static final int live_base_gap_line2_view = 0x7f0801e9;
        public static final int live_base_list_shadow = 0x7f0801ea;
        public static final int live_base_primary_menu_list_view = 0x7f0801eb;
        public static final int live_base_progress_layout_view = 0x7f0801ec;
        public static final int live_base_recycler_view = 0x7f0801ed;
        public static final int live_base_second_menu_list_view = 0x7f0801ee;
        public static final int live_channel_channel_list = 0x7f0801ef;
        public static final int live_channel_menu_layout = 0x7f0801f0;
        public static final int live_channel_playerview = 0x7f0801f1;
        public static final int live_channel_playing_anchor_img = 0x7f0801f2;
        public static final int live_channel_playing_anchor_name = 0x7f0801f3;
        public static final int live_channel_playing_anim = 0x7f0801f4;
        public static final int live_channel_playing_category = 0x7f0801f5;
        public static final int live_channel_playing_info_layout = 0x7f0801f6;
        public static final int live_channel_playing_info_title = 0x7f0801f7;
        public static final int live_channel_playing_lable = 0x7f0801f8;
        public static final int live_channel_playing_split_line = 0x7f0801f9;
        public static final int live_channel_program_error_notice = 0x7f0801fa;
        public static final int live_channel_program_list = 0x7f0801fb;
        public static final int live_channel_program_pb = 0x7f0801fc;
        public static final int live_channel_rootview = 0x7f0801fd;
        public static final int live_detail_background_view = 0x7f0801fe;
        public static final int live_detail_base_info_button_layout = 0x7f0801ff;
        public static final int live_detail_base_info_current_time_tv = 0x7f080200;
        public static final int live_detail_base_info_live_status_img = 0x7f080201;
        public static final int live_detail_base_info_play_time_tv = 0x7f080202;
        public static final int live_detail_base_info_play_view_bg = 0x7f080203;
        public static final int live_detail_base_info_tip_btn_layout = 0x7f080204;
        public static final int live_detail_base_info_tip_tv = 0x7f080205;
        public static final int live_detail_base_info_title_tv = 0x7f080206;
        public static final int live_detail_base_info_top_layout = 0x7f080207;
        public static final int live_detail_base_info_view = 0x7f080208;
        public static final int live_detail_button_btn_icon = 0x7f080209;
        public static final int live_detail_button_btn_text = 0x7f08020a;
        public static final int live_detail_button_center_layout = 0x7f08020b;
        public static final int live_detail_loading_view = 0x7f08020c;
        public static final int live_detail_manager_layout = 0x7f08020d;
        public static final int live_detail_play_view = 0x7f08020e;
        public static final int live_detail_player_view = 0x7f08020f;
        public static final int live_detail_player_view_stub = 0x7f080210;
        public static final int live_first_play_icon_img_view = 0x7f080211;
        public static final int live_first_title_view = 0x7f080212;
        public static final int live_image_view = 0x7f080213;
        public static final int live_second_play_icon_img_view = 0x7f080214;
        public static final int live_second_program_state_img_view = 0x7f080215;
        public static final int live_second_subtitle_txt_view = 0x7f080216;
        public static final int live_second_title_txt_view = 0x7f080217;
        public static final int locallive_channel_mask = 0x7f080218;
        public static final int log_file_name = 0x7f080219;
        public static final int log_upload_root = 0x7f08021a;
        public static final int login_content_layout = 0x7f08021b;
        public static final int login_content_qrcode_iv = 0x7f08021c;
        public static final int login_content_qrcode_retry_tv = 0x7f08021d;
        public static final int login_content_scan_info_iv = 0x7f08021e;
        public static final int login_content_scan_info_tv = 0x7f08021f;
        public static final int login_page_background_iv = 0x7f080220;
        public static final int login_qrcode_loading_pb = 0x7f080221;
        public static final int lv_focus_list_view = 0x7f080222;
        public static final int match_away_logo_img_view = 0x7f080223;
        public static final int match_away_name_txt_view = 0x7f080224;
        public static final int match_date_txt_view = 0x7f080225;
        public static final int match_home_logo_img_view = 0x7f080226;
        public static final int match_home_name_txt_view = 0x7f080227;
        public static final int match_league_layout_view = 0x7f080228;
        public static final int match_league_logo_img_view = 0x7f080229;
        public static final int match_other_img_view = 0x7f08022a;
        public static final int match_players_layout_view = 0x7f08022b;
        public static final int match_program_session_txt_view = 0x7f08022c;
        public static final int match_program_time_txt_view = 0x7f08022d;
        public static final int match_program_title_txt_view = 0x7f08022e;
        public static final int match_score_txt_view = 0x7f08022f;
        public static final int match_status_img_view = 0x7f080230;
        public static final int media_img_key_back = 0x7f080231;
        public static final int media_img_key_up = 0x7f080232;
        public static final int member_account_info_item_content = 0x7f080233;
        public static final int member_account_info_item_current_login_status = 0x7f080234;
        public static final int member_account_info_item_image = 0x7f080235;
        public static final int member_account_info_item_title = 0x7f080236;
        public static final int member_card_bg = 0x7f080237;
        public static final int member_card_type_name = 0x7f080238;
        public static final int member_card_type_time = 0x7f080239;
        public static final int member_center_account_info_avatar_image = 0x7f08023a;
        public static final int member_center_account_info_avatar_shadow = 0x7f08023b;
        public static final int member_center_account_info_basic_info_item = 0x7f08023c;
        public static final int member_center_account_info_dividing_line = 0x7f08023d;
        public static final int member_center_account_info_manager_view_layout = 0x7f08023e;
        public static final int member_center_account_info_nickname = 0x7f08023f;
        public static final int member_center_account_info_third_info_list = 0x7f080240;
        public static final int member_center_avatar_shadow = 0x7f080241;
        public static final int member_center_benefit_item_1 = 0x7f080242;
        public static final int member_center_benefit_item_2 = 0x7f080243;
        public static final int member_center_benefit_item_3 = 0x7f080244;
        public static final int member_center_benefit_item_focus = 0x7f080245;
        public static final int member_center_benefit_item_img = 0x7f080246;
        public static final int member_center_benefit_item_introduce = 0x7f080247;
        public static final int member_center_benefit_item_title = 0x7f080248;
        public static final int member_center_benefit_title = 0x7f080249;
        public static final int member_center_button_item_title = 0x7f08024a;
        public static final int member_center_card_item_focus = 0x7f08024b;
        public static final int member_center_focusdraw = 0x7f08024c;
        public static final int member_center_focusmanager = 0x7f08024d;
        public static final int member_center_license_tag_account = 0x7f08024e;
        public static final int member_center_list_card_type = 0x7f08024f;
        public static final int member_center_loading_bar = 0x7f080250;
        public static final int member_center_login_layout = 0x7f080251;
        public static final int member_center_login_out_button = 0x7f080252;
        public static final int member_center_login_out_img = 0x7f080253;
        public static final int member_center_login_out_layout = 0x7f080254;
        public static final int member_center_main_content_layout = 0x7f080255;
        public static final int member_center_recommend_introduce = 0x7f080256;
        public static final int member_center_recommend_item_focus = 0x7f080257;
        public static final int member_center_recommend_item_img = 0x7f080258;
        public static final int member_center_recommend_item_mask = 0x7f080259;
        public static final int member_center_recommend_listview = 0x7f08025a;
        public static final int member_center_recommend_tag = 0x7f08025b;
        public static final int member_center_recommend_tag_bg = 0x7f08025c;
        public static final int member_center_recommend_title = 0x7f08025d;
        public static final int member_center_recycler_view = 0x7f08025e;
        public static final int member_center_request_no_data_login = 0x7f08025f;
        public static final int member_center_request_no_data_nologin = 0x7f080260;
        public static final int member_center_right_list_button = 0x7f080261;
        public static final int member_center_title = 0x7f080262;
        public static final int member_center_user_icon = 0x7f080263;
        public static final int member_center_user_name = 0x7f080264;
        public static final int menu_last = 0x7f080265;
        public static final int menu_popwin_clear_txt = 0x7f080266;
        public static final int menu_popwin_layout = 0x7f080267;
        public static final int message_center_layout = 0x7f080268;
        public static final int message_center_loading_bar = 0x7f080269;
        public static final int message_center_main_list = 0x7f08026a;
        public static final int message_center_manager_layout = 0x7f08026b;
        public static final int message_center_menu_delete = 0x7f08026c;
        public static final int message_center_menu_item_bg = 0x7f08026d;
        public static final int message_center_menu_item_title = 0x7f08026e;
        public static final int message_center_no_message = 0x7f08026f;
        public static final int message_img_item_normal_right = 0x7f080270;
        public static final int message_layout_timeline = 0x7f080271;
        public static final int message_text_item_normal_left = 0x7f080272;
        public static final int message_text_item_normal_title = 0x7f080273;
        public static final int message_text_timeline = 0x7f080274;
        public static final int mpay_goods_content_view = 0x7f080275;
        public static final int mpay_goods_descimg_view = 0x7f080276;
        public static final int mpay_goods_list_view = 0x7f080277;
        public static final int mpay_kindly_reminder_view = 0x7f080278;
        public static final int mpay_page_background_view = 0x7f080279;
        public static final int mpay_page_loading_view = 0x7f08027a;
        public static final int mpay_page_manager_layout = 0x7f08027b;
        public static final int mpay_qrcode_content_view = 0x7f08027c;
        public static final int mpay_qrcode_img_view = 0x7f08027d;
        public static final int mpay_service_bound_view = 0x7f08027e;
        public static final int mpay_service_protocol_view = 0x7f08027f;
        public static final int mpay_user_content_view = 0x7f080280;
        public static final int mpay_user_headimg_view = 0x7f080281;
        public static final int mpay_user_nickname_view = 0x7f080282;
        public static final int mpay_webview = 0x7f080283;
        public static final int nav_listview = 0x7f080284;
        public static final int nav_tag_img = 0x7f080285;
        public static final int nav_title = 0x7f080286;
        public static final int net_image_view = 0x7f080287;
        public static final int nettesting_image_brigh_bg = 0x7f080288;
        public static final int nettesting_image_brigh_icon = 0x7f080289;
        public static final int nettesting_image_grey_bg = 0x7f08028a;
        public static final int nettesting_image_grey_icon = 0x7f08028b;
        public static final int nettesting_image_status = 0x7f08028c;
        public static final int nettesting_text_title = 0x7f08028d;
        public static final int network_error_tips = 0x7f08028e;
        public static final int network_status_dot = 0x7f08028f;
        public static final int network_status_index = 0x7f080290;
        public static final int network_status_txt = 0x7f080291;
        public static final int notibaseview_bg = 0x7f080292;
        public static final int notibaseview_discirt = 0x7f080293;
        public static final int notibaseview_image_type = 0x7f080294;
        public static final int notibaseview_time = 0x7f080295;
        public static final int open_screen_ad_view = 0x7f080296;
        public static final int open_screen_link_img = 0x7f080297;
        public static final int open_screen_link_layout = 0x7f080298;
        public static final int open_screen_link_title = 0x7f080299;
        public static final int open_screen_no_time = 0x7f08029a;
        public static final int open_screen_picture_ad = 0x7f08029b;
        public static final int open_screen_skip = 0x7f08029c;
        public static final int open_screen_skip_img = 0x7f08029d;
        public static final int open_screen_skip_layout = 0x7f08029e;
        public static final int open_screen_time_count_time = 0x7f08029f;
        public static final int open_screen_time_count_title = 0x7f0802a0;
        public static final int open_screen_time_layout = 0x7f0802a1;
        public static final int open_screen_video_ad_layout = 0x7f0802a2;
        public static final int paid_product_bg_img = 0x7f0802a3;
        public static final int paid_product_focusmanager = 0x7f0802a4;
        public static final int paid_product_list_item_date = 0x7f0802a5;
        public static final int paid_product_list_item_layout = 0x7f0802a6;
        public static final int paid_product_list_item_title = 0x7f0802a7;
        public static final int paid_product_loading_bar = 0x7f0802a8;
        public static final int paid_product_main_list = 0x7f0802a9;
        public static final int paid_product_no_record = 0x7f0802aa;
        public static final int pause_ad_layout_hint = 0x7f0802ab;
        public static final int photo_1 = 0x7f0802ac;
        public static final int photo_2 = 0x7f0802ad;
        public static final int play_icon_img_view = 0x7f0802ae;
        public static final int play_img_point = 0x7f0802af;
        public static final int play_root_view = 0x7f0802b0;
        public static final int play_test_btn_exit = 0x7f0802b1;
        public static final int play_test_btn_has_issue = 0x7f0802b2;
        public static final int play_test_btn_no_issue = 0x7f0802b3;
        public static final int play_test_btn_start = 0x7f0802b4;
        public static final int play_test_completion_icon = 0x7f0802b5;
        public static final int play_test_completion_layout = 0x7f0802b6;
        public static final int play_test_completion_subtitle = 0x7f0802b7;
        public static final int play_test_completion_title = 0x7f0802b8;
        public static final int play_test_confirm_layout = 0x7f0802b9;
        public static final int play_test_loading = 0x7f0802ba;
        public static final int play_test_player = 0x7f0802bb;
        public static final int play_test_start_test_layout = 0x7f0802bc;
        public static final int play_test_start_test_no_data = 0x7f0802bd;
        public static final int play_test_start_test_subtitle = 0x7f0802be;
        public static final int play_test_start_test_title = 0x7f0802bf;
        public static final int play_test_task_count = 0x7f0802c0;
        public static final int play_test_task_info_layout = 0x7f0802c1;
        public static final int play_test_task_layout = 0x7f0802c2;
        public static final int play_test_task_progress = 0x7f0802c3;
        public static final int play_test_task_title = 0x7f0802c4;
        public static final int player_server_dot = 0x7f0802c5;
        public static final int player_server_index = 0x7f0802c6;
        public static final int player_server_status_txt = 0x7f0802c7;
        public static final int player_view = 0x7f0802c8;
        public static final int playing_icon_view = 0x7f0802c9;
        public static final int playing_youkuad_tip_view = 0x7f0802ca;
        public static final int playsetting_videosource_listview_left = 0x7f0802cb;
        public static final int playsetting_videosource_listview_right = 0x7f0802cc;
        public static final int playsetting_videosource_text_mind = 0x7f0802cd;
        public static final int playsetting_videosource_view_auto = 0x7f0802ce;
        public static final int playsetting_videosource_view_finish = 0x7f0802cf;
        public static final int playsetting_videosource_view_manual = 0x7f0802d0;
        public static final int pop_cancle_flag = 0x7f0802d1;
        public static final int pop_cancle_listener = 0x7f0802d2;
        public static final int pop_dismiss_listener = 0x7f0802d3;
        public static final int pop_fivekey_view = 0x7f0802d4;
        public static final int pop_in_anim = 0x7f0802d5;
        public static final int pop_out_anim = 0x7f0802d6;
        public static final int poster_bg_img = 0x7f0802d7;
        public static final int poster_channel_list_view = 0x7f0802d8;
        public static final int poster_left_button = 0x7f0802d9;
        public static final int poster_left_content = 0x7f0802da;
        public static final int poster_left_sub_title = 0x7f0802db;
        public static final int poster_left_title = 0x7f0802dc;
        public static final int poster_left_title_img = 0x7f0802dd;
        public static final int poster_left_title_layout = 0x7f0802de;
        public static final int poster_left_view = 0x7f0802df;
        public static final int poster_left_view_title = 0x7f0802e0;
        public static final int poster_loading_bar = 0x7f0802e1;
        public static final int poster_right_content_empty_layout = 0x7f0802e2;
        public static final int poster_right_content_layout = 0x7f0802e3;
        public static final int poster_right_content_title = 0x7f0802e4;
        public static final int poster_right_content_view = 0x7f0802e5;
        public static final int poster_right_menu_icon_view = 0x7f0802e6;
        public static final int poster_right_menu_title = 0x7f0802e7;
        public static final int poster_right_toolbar = 0x7f0802e8;
        public static final int poster_root = 0x7f0802e9;
        public static final int poster_wall_title = 0x7f0802ea;
        public static final int poster_wall_update_time = 0x7f0802eb;
        public static final int primary_menu_list_view = 0x7f0802ec;
        public static final int program_item_shadow = 0x7f0802ed;
        public static final int program_state_img_view = 0x7f0802ee;
        public static final int programlist_listview = 0x7f0802ef;
        public static final int progress_dialog_progress_pb = 0x7f0802f0;
        public static final int progress_dialog_progress_tv = 0x7f0802f1;
        public static final int progress_image_highlight = 0x7f0802f2;
        public static final int progress_image_move = 0x7f0802f3;
        public static final int progress_layout_view = 0x7f0802f4;
        public static final int progressbar = 0x7f0802f5;
        public static final int ranking_manage_layout = 0x7f0802f6;
        public static final int ranking_wall_view = 0x7f0802f7;
        public static final int rec_bottom_split_line_view = 0x7f0802f8;
        public static final int rec_content_root_view = 0x7f0802f9;
        public static final int rec_content_view = 0x7f0802fa;
        public static final int rec_image_view = 0x7f0802fb;
        public static final int rec_list_item_sub_title = 0x7f0802fc;
        public static final int rec_list_item_title = 0x7f0802fd;
        public static final int rec_play_list_item_sub_title = 0x7f0802fe;
        public static final int rec_play_list_item_title = 0x7f0802ff;
        public static final int rec_play_no_title_img = 0x7f080300;
        public static final int rec_play_title = 0x7f080301;
        public static final int rec_play_title_img = 0x7f080302;
        public static final int rec_play_view = 0x7f080303;
        public static final int rec_root_view = 0x7f080304;
        public static final int rec_sports_vs_content = 0x7f080305;
        public static final int rec_sports_vs_left_icon = 0x7f080306;
        public static final int rec_sports_vs_left_team = 0x7f080307;
        public static final int rec_sports_vs_right_icon = 0x7f080308;
        public static final int rec_sports_vs_right_team = 0x7f080309;
        public static final int rec_sports_vs_status = 0x7f08030a;
        public static final int rec_sports_vs_time = 0x7f08030b;
        public static final int rec_sports_vs_title = 0x7f08030c;
        public static final int rec_sports_vs_vs = 0x7f08030d;
        public static final int rec_text_corner_image = 0x7f08030e;
        public static final int rec_text_img = 0x7f08030f;
        public static final int rec_text_title = 0x7f080310;
        public static final int rec_text_vip = 0x7f080311;
        public static final int rec_top_split_line_view = 0x7f080312;
        public static final int rec_vs_empty_img = 0x7f080313;
        public static final int recycler_view = 0x7f080314;
        public static final int relative_layout_key_board = 0x7f080315;
        public static final int right_tip_img_view = 0x7f080316;
        public static final int right_tip_layout_view = 0x7f080317;
        public static final int roll_comment_bg_img_view = 0x7f080318;
        public static final int roll_comment_first_content_txt_view = 0x7f080319;
        public static final int roll_comment_first_head_img_view = 0x7f08031a;
        public static final int roll_comment_first_info_layout_view = 0x7f08031b;
        public static final int roll_comment_first_time_txt_view = 0x7f08031c;
        public static final int roll_comment_no_qrcode_txt_view = 0x7f08031d;
        public static final int roll_comment_null_txt_view = 0x7f08031e;
        public static final int roll_comment_operate_view = 0x7f08031f;
        public static final int roll_comment_qrcode_img_view = 0x7f080320;
        public static final int roll_comment_qrcode_layout_view = 0x7f080321;
        public static final int roll_comment_qrcode_loading_view = 0x7f080322;
        public static final int roll_comment_second_content_txt_view = 0x7f080323;
        public static final int roll_comment_second_head_img_view = 0x7f080324;
        public static final int roll_comment_second_info_layout_view = 0x7f080325;
        public static final int roll_comment_second_time_txt_view = 0x7f080326;
        public static final int roll_comment_shadow_img_view = 0x7f080327;
        public static final int root_snm_authentication = 0x7f080328;
        public static final int router_to_server = 0x7f080329;
        public static final int search_all_hot = 0x7f08032a;
        public static final int search_all_hot_empty_imageview = 0x7f08032b;
        public static final int search_all_hot_empty_view = 0x7f08032c;
        public static final int search_all_hot_recycler_view = 0x7f08032d;
        public static final int search_all_hot_title = 0x7f08032e;
        public static final int search_associate_item_layout = 0x7f08032f;
        public static final int search_associate_item_text = 0x7f080330;
        public static final int search_associate_listview = 0x7f080331;
        public static final int search_associate_query_all_layout = 0x7f080332;
        public static final int search_associate_query_all_text = 0x7f080333;
        public static final int search_associate_title = 0x7f080334;
        public static final int search_associate_word_view = 0x7f080335;
        public static final int search_detail_choice_selected = 0x7f080336;
        public static final int search_digit_keyboard_layout = 0x7f080337;
        public static final int search_digit_keyboard_view = 0x7f080338;
        public static final int search_fivekey_keycenter_layout = 0x7f080339;
        public static final int search_fivekey_keydown_layout = 0x7f08033a;
        public static final int search_fivekey_keyleft_layout = 0x7f08033b;
        public static final int search_fivekey_keyright_layout = 0x7f08033c;
        public static final int search_fivekey_keyup_layout = 0x7f08033d;
        public static final int search_full_keyboard_layout = 0x7f08033e;
        public static final int search_full_keyboard_view = 0x7f08033f;
        public static final int search_hot_horizontal_item1 = 0x7f080340;
        public static final int search_hot_horizontal_item2 = 0x7f080341;
        public static final int search_hot_horizontal_item_content_title = 0x7f080342;
        public static final int search_hot_horizontal_item_top_height = 0x7f080343;
        public static final int search_hot_horizontal_item_view = 0x7f080344;
        public static final int search_hot_vertical_item_title = 0x7f080345;
        public static final int search_item_long_column_title = 0x7f080346;
        public static final int search_item_long_douban_icon = 0x7f080347;
        public static final int search_item_long_douban_score = 0x7f080348;
        public static final int search_item_long_focus_poster_layout = 0x7f080349;
        public static final int search_item_long_operate_icon = 0x7f08034a;
        public static final int search_item_long_poster_actor = 0x7f08034b;
        public static final int search_item_long_poster_director = 0x7f08034c;
        public static final int search_item_long_poster_episodes = 0x7f08034d;
        public static final int search_item_long_poster_fr = 0x7f08034e;
        public static final int search_item_long_poster_img = 0x7f08034f;
        public static final int search_item_long_poster_time = 0x7f080350;
        public static final int search_item_long_poster_title = 0x7f080351;
        public static final int search_item_long_vip_icon = 0x7f080352;
        public static final int search_item_short_column_title = 0x7f080353;
        public static final int search_item_short_focus_poster_layout = 0x7f080354;
        public static final int search_item_short_operate_icon = 0x7f080355;
        public static final int search_item_short_poster_fr = 0x7f080356;
        public static final int search_item_short_poster_img = 0x7f080357;
        public static final int search_item_short_poster_time = 0x7f080358;
        public static final int search_item_short_poster_title = 0x7f080359;
        public static final int search_item_short_vip_icon = 0x7f08035a;
        public static final int search_item_star_column_title = 0x7f08035b;
        public static final int search_item_star_hori_poster_layout = 0x7f08035c;
        public static final int search_item_star_poster_layout1 = 0x7f08035d;
        public static final int search_item_star_poster_layout2 = 0x7f08035e;
        public static final int search_item_star_poster_layout3 = 0x7f08035f;
        public static final int search_item_subject_column_title = 0x7f080360;
        public static final int search_item_subject_hori_poster_layout = 0x7f080361;
        public static final int search_item_subject_poster_layout1 = 0x7f080362;
        public static final int search_item_subject_poster_layout2 = 0x7f080363;
        public static final int search_keyboard = 0x7f080364;
        public static final int search_keyboard_icon = 0x7f080365;
        public static final int search_keyboard_normal_result = 0x7f080366;
        public static final int search_keyboard_searchresult = 0x7f080367;
        public static final int search_manager_layout = 0x7f080368;
        public static final int search_pagemanager_empty_commonerror_view = 0x7f080369;
        public static final int search_pagemanager_empty_layoutview = 0x7f08036a;
        public static final int search_pagemanager_loading = 0x7f08036b;
        public static final int search_progressbar = 0x7f08036c;
        public static final int search_res_catelist = 0x7f08036d;
        public static final int search_result = 0x7f08036e;
        public static final int search_result_empty_view = 0x7f08036f;
        public static final int search_result_progressbar = 0x7f080370;
        public static final int search_result_recycler_view = 0x7f080371;
        public static final int search_vertical_hot_poster_item_view1 = 0x7f080372;
        public static final int search_vertical_hot_poster_item_view2 = 0x7f080373;
        public static final int search_vertical_hot_poster_item_view3 = 0x7f080374;
        public static final int search_vertical_hot_poster_item_view4 = 0x7f080375;
        public static final int search_vertical_hot_poster_item_view5 = 0x7f080376;
        public static final int search_vertical_hot_recommend_five_item = 0x7f080377;
        public static final int search_vertical_hot_recommend_six_item = 0x7f080378;
        public static final int second_tv = 0x7f080379;
        public static final int secondary_menu_list_view = 0x7f08037a;
        public static final int server_to_dns = 0x7f08037b;
        public static final int xad_video_ad_tip=0x7f0804ea;
    }
    public static final class drawable {
        public static final int account_avatardefault=0x7f070000;
        public static final int account_icon_delete=0x7f070001;
        public static final int account_tag_icon_delete=0x7f070002;
        public static final int ad_common_bg=0x7f070003;
        public static final int ad_icon_ok=0x7f070004;
        public static final int ad_icon_right=0x7f070005;
        public static final int ad_tip_bg=0x7f070006;
        public static final int avatar_mask=0x7f070007;
        public static final int bg_comments_mini=0x7f070008;
        public static final int bg_crazy_ad_tick=0x7f070009;
        public static final int bg_detail_episode_info=0x7f07000a;
        public static final int bg_live_comments_shadow=0x7f07000b;
        public static final int bg_login=0x7f07000c;
        public static final int bg_theme=0x7f07000d;
        public static final int bg_vod_list_edit=0x7f07000e;
        public static final int btn_add_comments=0x7f07000f;
        public static final int btn_add_comments_focus=0x7f070010;
        public static final int btn_focused_mini_add_comments=0x7f070011;
        public static final int btn_mini_add_comments=0x7f070012;
        public static final int btn_movie_collection_focused_bg=0x7f070013;
        public static final int btn_movie_collection_normal_bg=0x7f070014;
        public static final int btn_tag_bg=0x7f070015;
        public static final int btn_update_focused_bg=0x7f070016;
        public static final int btn_vip_focused=0x7f070017;
        public static final int btn_vip_normal=0x7f070018;
        public static final int channel_list_head_item_filter_focused=0x7f070019;
        public static final int channel_list_head_item_filter_normal=0x7f07001a;
        public static final int channel_list_head_item_focused_bg=0x7f07001b;
        public static final int channel_list_head_item_normal_bg=0x7f07001c;
        public static final int channel_list_head_item_search_focused=0x7f07001d;
        public static final int channel_list_head_item_search_normal=0x7f07001e;
        public static final int channel_list_shadow=0x7f07001f;
        public static final int children_common_item_highlighted=0x7f070020;
        public static final int children_common_item_shadow=0x7f070021;
        public static final int collection_icon_back=0x7f070022;
        public static final int collection_icon_menu=0x7f070023;
        public static final int column_playing_icon_play_0=0x7f070024;
        public static final int column_playing_icon_play_1=0x7f070025;
        public static final int column_playing_icon_play_3=0x7f070026;
        public static final int comment_icon_star_empty_focused=0x7f070027;
        public static final int comment_icon_star_empty_normal=0x7f070028;
        public static final int comment_icon_star_full_focused=0x7f070029;
        public static final int comment_icon_star_full_normal=0x7f07002a;
        public static final int comment_icon_star_half_focused=0x7f07002b;
        public static final int comment_icon_star_half_normal=0x7f07002c;
        public static final int comments_list_bg_blank=0x7f07002d;
        public static final int comments_list_bg_shadow=0x7f07002e;
        public static final int common_actors_focused=0x7f07002f;
        public static final int common_actors_shadow=0x7f070030;
        public static final int common_bg_list_disabled=0x7f070031;
        public static final int common_bg_list_normal=0x7f070032;
        public static final int common_btn=0x7f070033;
        public static final int common_btn_switch_bg=0x7f070034;
        public static final int common_btn_switch_off=0x7f070035;
        public static final int common_btn_switch_on=0x7f070036;
        public static final int common_circle_focus=0x7f070037;
        public static final int common_circle_normal=0x7f070038;
        public static final int common_cursor_highlighted=0x7f070039;
        public static final int common_default_item_logo=0x7f07003a;
        public static final int common_edit_bg=0x7f07003b;
        public static final int common_focus=0x7f07003c;
        public static final int common_history_tag_new=0x7f07003d;
        public static final int common_icon_add_normal=0x7f07003e;
        public static final int common_icon_arrow_highlighted_right=0x7f07003f;
        public static final int common_icon_arrow_left=0x7f070040;
        public static final int common_icon_arrow_left_disable=0x7f070041;
        public static final int common_icon_arrow_left_normal=0x7f070042;
        public static final int common_icon_arrow_normal_right=0x7f070043;
        public static final int common_icon_arrow_right_disable=0x7f070044;
        public static final int common_icon_arrow_right_highlighted=0x7f070045;
        public static final int common_icon_arrow_right_normal=0x7f070046;
        public static final int common_icon_back=0x7f070047;
        public static final int common_icon_checkbox_focused=0x7f070048;
        public static final int common_icon_checkbox_normal=0x7f070049;
        public static final int common_icon_error=0x7f07004a;
        public static final int common_icon_guess_try=0x7f07004b;
        public static final int common_icon_menu=0x7f07004c;
        public static final int common_image_load_default_bg=0x7f07004d;
        public static final int common_img_brand_unnormal=0x7f07004e;
        public static final int common_img_settings_bg=0x7f07004f;
        public static final int common_img_unnormal=0x7f070050;
        public static final int common_item_shadow=0x7f070051;
        public static final int common_list_btn_normal=0x7f070052;
        public static final int common_list_item_shadow=0x7f070053;
        public static final int common_list_item_shadow_focused=0x7f070054;
        public static final int common_nav_arrow_down=0x7f070055;
        public static final int common_nav_arrow_up=0x7f070056;
        public static final int common_normal_focused=0x7f070057;
        public static final int common_normal_list_shadow=0x7f070058;
        public static final int common_normal_shadow=0x7f070059;
        public static final int common_notification_bg_blue_focused=0x7f07005a;
        public static final int common_notification_bg_green_focused=0x7f07005b;
        public static final int common_notification_bg_notice=0x7f07005c;
        public static final int common_notification_bg_orange_focused=0x7f07005d;
        public static final int common_notification_bg_order=0x7f07005e;
        public static final int common_notification_bg_star=0x7f07005f;
        public static final int common_notification_bg_tag=0x7f070060;
        public static final int common_notification_bg_updata=0x7f070061;
        public static final int common_notification_bg_variety=0x7f070062;
        public static final int common_notification_bg_zhuiju=0x7f070063;
        public static final int common_poster_innerline=0x7f070064;
        public static final int common_poster_shadow=0x7f070065;
        public static final int common_poster_title_mask_left=0x7f070066;
        public static final int common_poster_title_mask_right=0x7f070067;
        public static final int common_scrollbar_bar=0x7f070068;
        public static final int common_scrollbar_bg=0x7f070069;
        public static final int common_select_left_focus=0x7f07006a;
        public static final int common_select_left_normal=0x7f07006b;
        public static final int common_select_right_focus=0x7f07006c;
        public static final int common_select_right_normal=0x7f07006d;
        public static final int common_semilucent_bg=0x7f07006e;
        public static final int common_superscript_new=0x7f07006f;
        public static final int common_tiles_focused_shadow=0x7f070070;
        public static final int common_un_focus=0x7f070071;
        public static final int common_user_avatar_login=0x7f070072;
        public static final int def_btn_focused_bg=0x7f070073;
        public static final int def_btn_normal_bg=0x7f070074;
        public static final int def_item_focused_bg=0x7f070075;
        public static final int def_video_shadow=0x7f070076;
        public static final int detail_ad_low_normal_bg=0x7f070077;
        public static final int detail_episode_bg_mormal=0x7f070078;
        public static final int detail_episode_stage_left_item_focus=0x7f070079;
        public static final int detail_episode_tab_focused_bg=0x7f07007a;
        public static final int detail_episode_tab_normal_bg=0x7f07007b;
        public static final int dialog_content_bg=0x7f07007c;
        public static final int dialog_dream_btn_normal_bg=0x7f07007d;
        public static final int down_arrow_icon=0x7f07007e;
        public static final int favorite_focused=0x7f07007f;
        public static final int favorite_normal=0x7f070080;
        public static final int favorited_focused=0x7f070081;
        public static final int favorited_normal=0x7f070082;
        public static final int favourite_icon=0x7f070083;
        public static final int filter_choices_btn_focused=0x7f070084;
        public static final int filter_choices_btn_normal=0x7f070085;
        public static final int filter_choices_btn_pressed=0x7f070086;
        public static final int filter_numbers_bg_small=0x7f070087;
        public static final int filter_statusbar_back_tip=0x7f070088;
        public static final int filtrate_tag_focused=0x7f070089;
        public static final int focus_circle=0x7f07008a;
        public static final int gallery_down=0x7f07008b;
        public static final int gallery_up=0x7f07008c;
        public static final int grid_item_bg=0x7f07008d;
        public static final int guide_error=0x7f07008e;
        public static final int ic_anim_arrow_left=0x7f07008f;
        public static final int ic_anim_arrow_right=0x7f070090;
        public static final int ic_channel_list_arrow_left=0x7f070091;
        public static final int ic_channel_list_arrow_right=0x7f070092;
        public static final int ic_detail_fullscreen_focused=0x7f070093;
        public static final int ic_detail_fullscreen_normal=0x7f070094;
        public static final int ic_detail_play_view=0x7f070095;
        public static final int ic_detail_vip_focused=0x7f070096;
        public static final int ic_detail_vip_normal=0x7f070097;
        public static final int ic_empty_mini=0x7f070098;
        public static final int ic_launcher=0x7f070099;
        public static final int ic_list_first_look=0x7f07009a;
        public static final int ic_list_live=0x7f07009b;
        public static final int ic_list_live_disable=0x7f07009c;
        public static final int ic_list_replay=0x7f07009d;
        public static final int ic_live_host_focused=0x7f07009e;
        public static final int ic_live_host_normal=0x7f07009f;
        public static final int ic_menu_delete=0x7f0700a0;
        public static final int ic_navi_notifi_focused=0x7f0700a1;
        public static final int ic_navi_notifi_normal=0x7f0700a2;
        public static final int ic_notify_message=0x7f0700a3;
        public static final int ic_notify_update=0x7f0700a4;
        public static final int ic_ok_normal=0x7f0700a5;
        public static final int ic_play_focused=0x7f0700a6;
        public static final int ic_play_normal=0x7f0700a7;
        public static final int ic_play_trailer_focused=0x7f0700a8;
        public static final int ic_play_trailer_normal=0x7f0700a9;
        public static final int ic_playing_low=0x7f0700aa;
        public static final int ic_reserve_focused=0x7f0700ab;
        public static final int ic_reserve_normal=0x7f0700ac;
        public static final int ic_reserved_focused=0x7f0700ad;
        public static final int ic_reserved_normal=0x7f0700ae;
        public static final int ic_short_video_subscribe_focused=0x7f0700af;
        public static final int ic_short_video_subscribe_normal=0x7f0700b0;
        public static final int ic_short_video_unsubscribe_focused=0x7f0700b1;
        public static final int ic_short_video_unsubscribe_normal=0x7f0700b2;
        public static final int ic_special_event_focused=0x7f0700b3;
        public static final int ic_special_event_normal=0x7f0700b4;
        public static final int ic_tag_douban=0x7f0700b5;
        public static final int ic_tips_menu=0x7f0700b6;
        public static final int ic_video=0x7f0700b7;
        public static final int icon_clock=0x7f0700b8;
        public static final int icon_detail_comment_douban_avatar=0x7f0700b9;
        public static final int icon_detail_comment_moretv_avatar=0x7f0700ba;
        public static final int icon_detail_comment_zan_focused=0x7f0700bb;
        public static final int icon_detail_comment_zan_normal=0x7f0700bc;
        public static final int icon_detail_fav_focused=0x7f0700bd;
        public static final int icon_detail_fav_normal=0x7f0700be;
        public static final int icon_detail_faved_focused=0x7f0700bf;
        public static final int icon_detail_faved_normal=0x7f0700c0;
        public static final int icon_detail_fullscreen_focused=0x7f0700c1;
        public static final int icon_detail_fullscreen_normal=0x7f0700c2;
        public static final int icon_detail_not_play=0x7f0700c3;
        public static final int icon_detail_order_focused=0x7f0700c4;
        public static final int icon_detail_order_normal=0x7f0700c5;
        public static final int icon_detail_play_focused=0x7f0700c6;
        public static final int icon_detail_play_normal=0x7f0700c7;
        public static final int icon_detail_score_empty=0x7f0700c8;
        public static final int icon_detail_score_full=0x7f0700c9;
        public static final int icon_live_info_default=0x7f0700ca;
        public static final int icon_mpay_okkey=0x7f0700cb;
        public static final int icon_play=0x7f0700cc;
        public static final int icon_settings_player_check_ok=0x7f0700cd;
        public static final int icon_yueyu_list_lunbo_play=0x7f0700ce;
        public static final int img_children_alarm_focused=0x7f0700cf;
        public static final int img_children_alarm_normal=0x7f0700d0;
        public static final int img_logo_video_screen=0x7f0700d1;
        public static final int indicator_fixture_list_live=0x7f0700d2;
        public static final int indicator_fixture_list_passed=0x7f0700d3;
        public static final int indicator_fixture_list_replay=0x7f0700d4;
        public static final int indicator_fixture_list_reservation=0x7f0700d5;
        public static final int indicator_fixture_list_reserved=0x7f0700d6;
        public static final int indicator_navi_new=0x7f0700d7;
        public static final int item_btn_focused=0x7f0700d8;
        public static final int item_btn_normal=0x7f0700d9;
        public static final int kid_common_item_highlighted=0x7f0700da;
        public static final int kids_alarm_clock_back_board=0x7f0700db;
        public static final int kids_alarm_clock_back_normal=0x7f0700dc;
        public static final int kids_alarm_clock_custom_cat=0x7f0700dd;
        public static final int kids_alarm_clock_custom_mind=0x7f0700de;
        public static final int kids_alarm_clock_custon_all_bg=0x7f0700df;
        public static final int kids_alarm_clock_custon_dowm=0x7f0700e0;
        public static final int kids_alarm_clock_custon_up=0x7f0700e1;
        public static final int kids_alarm_clock_item_bg=0x7f0700e2;
        public static final int kids_alarm_clock_item_bg_focus=0x7f0700e3;
        public static final int kids_alarm_clock_selected_icon=0x7f0700e4;
        public static final int kids_alarm_clock_setting_bg=0x7f0700e5;
        public static final int kids_alarm_clock_setting_clock=0x7f0700e6;
        public static final int kids_alarm_clock_setting_line=0x7f0700e7;
        public static final int kids_alarm_clock_setting_line_short=0x7f0700e8;
        public static final int kids_alarm_clock_setting_title=0x7f0700e9;
        public static final int kids_alarm_clock_setting_yupai=0x7f0700ea;
        public static final int kids_anim_search_img_focuse=0x7f0700eb;
        public static final int kids_anim_search_img_normal=0x7f0700ec;
        public static final int kids_anim_star_focus_bg=0x7f0700ed;
        public static final int kids_clock_remind_cat_princess=0x7f0700ee;
        public static final int kids_clock_remind_relax=0x7f0700ef;
        public static final int kids_clock_remind_thx=0x7f0700f0;
        public static final int kids_clock_thx_flower0=0x7f0700f1;
        public static final int kids_clock_thx_flower0_bloom=0x7f0700f2;
        public static final int kids_clock_thx_flower1=0x7f0700f3;
        public static final int kids_clock_thx_flower1_bloom=0x7f0700f4;
        public static final int kids_clock_thx_flower2=0x7f0700f5;
        public static final int kids_clock_thx_flower2_bloom=0x7f0700f6;
        public static final int kids_clock_thx_flower_light=0x7f0700f7;
        public static final int kids_clock_thx_island=0x7f0700f8;
        public static final int kids_collect_bg=0x7f0700f9;
        public static final int kids_collect_null_data_cat=0x7f0700fa;
        public static final int kids_collect_vertical_back_img=0x7f0700fb;
        public static final int kids_collect_vertical_menu_img=0x7f0700fc;
        public static final int kids_common_item_shadow=0x7f0700fd;
        public static final int kids_goodnight_bg=0x7f0700fe;
        public static final int kids_goodnight_line=0x7f0700ff;
        public static final int kids_kids_anim_bg_star=0x7f070100;
        public static final int kids_kids_learn_bg=0x7f070101;
        public static final int kids_left_list_focus_bg=0x7f070102;
        public static final int kids_left_list_item_bg=0x7f070103;
        public static final int kids_menu_item_bg_mormal=0x7f070104;
        public static final int kids_rhymes_bg=0x7f070105;
        public static final int kttv_vipcharge_bg_video_progress_bar_comm=0x7f070106;
        public static final int kttv_vipcharge_bg_video_progress_bar_layout_comm=0x7f070107;
        public static final int launcher_bg_masktop=0x7f070108;
        public static final int launcher_focus_hisi=0x7f070109;
        public static final int launcher_img_default_night_01=0x7f07010a;
        public static final int launcher_status_logo=0x7f07010b;
        public static final int league_schedule_board_bg=0x7f07010c;
        public static final int league_schedule_board_bg_shadow=0x7f07010d;
        public static final int league_schedule_board_focus=0x7f07010e;
        public static final int live_btn_icon_order_focused=0x7f07010f;
        public static final int live_btn_icon_order_normal=0x7f070110;
        public static final int live_btn_icon_pay_focused=0x7f070111;
        public static final int live_btn_icon_pay_normal=0x7f070112;
        public static final int live_btn_icon_replay_focused=0x7f070113;
        public static final int live_btn_icon_replay_normal=0x7f070114;
        public static final int live_detail_background=0x7f070115;
        public static final int live_detail_comments_avatar_default=0x7f070116;
        public static final int live_detail_joincomments_alert_bg=0x7f070117;
        public static final int live_host_focused=0x7f070118;
        public static final int live_host_normal=0x7f070119;
        public static final int live_no_comments_icon=0x7f07011a;
        public static final int live_play_end=0x7f07011b;
        public static final int live_play_notstar=0x7f07011c;
        public static final int live_screen_focus=0x7f07011d;
        public static final int live_screen_shadow=0x7f07011e;
        public static final int live_tag_before=0x7f07011f;
        public static final int live_tag_end=0x7f070120;
        public static final int live_tag_playing=0x7f070121;
        public static final int live_tag_replay=0x7f070122;
        public static final int live_tag_reserve=0x7f070123;
        public static final int live_tag_reserved=0x7f070124;
        public static final int logo_bestv_content1=0x7f070125;
        public static final int logo_bestv_content2=0x7f070126;
        public static final int logo_bestv_content3=0x7f070127;
        public static final int logo_bestv_vip1=0x7f070128;
        public static final int logo_bestv_vip2=0x7f070129;
        public static final int logo_bestv_vip3=0x7f07012a;
        public static final int long_video_mark_bg=0x7f07012b;
        public static final int mask_item_date_bg=0x7f07012c;
        public static final int member_center_avatardefault_login=0x7f07012d;
        public static final int member_center_avatarshadow_login=0x7f07012e;
        public static final int member_center_icon_phone_num=0x7f07012f;
        public static final int member_center_info_icon_default=0x7f070130;
        public static final int member_center_tag_bg=0x7f070131;
        public static final int member_center_tavatar_logout=0x7f070132;
        public static final int member_center_tbtn_login_focused=0x7f070133;
        public static final int member_center_tbtn_login_normal=0x7f070134;
        public static final int member_center_user_info_avatar_default=0x7f070135;
        public static final int member_center_user_info_avatar_shadow=0x7f070136;
        public static final int menu_highlight=0x7f070137;
        public static final int message_icon_amusement_focused=0x7f070138;
        public static final int message_icon_amusement_normal=0x7f070139;
        public static final int message_icon_follow_focused=0x7f07013a;
        public static final int message_icon_follow_normal=0x7f07013b;
        public static final int message_icon_member_focused=0x7f07013c;
        public static final int message_icon_member_normal=0x7f07013d;
        public static final int message_icon_notice_focused=0x7f07013e;
        public static final int message_icon_notice_normal=0x7f07013f;
        public static final int message_icon_order_focused=0x7f070140;
        public static final int message_icon_order_normal=0x7f070141;
        public static final int message_icon_star_focused=0x7f070142;
        public static final int message_icon_star_normal=0x7f070143;
        public static final int message_icon_tag_focused=0x7f070144;
        public static final int message_icon_tag_normal=0x7f070145;
        public static final int message_icon_update_focused=0x7f070146;
        public static final int message_icon_update_normal=0x7f070147;
        public static final int moretvapp=0x7f070148;
        public static final int mpay_avata_default=0x7f070149;
        public static final int mpay_bestv_bg=0x7f07014a;
        public static final int mpay_bg=0x7f07014b;
        public static final int mpay_goods_item_focused_bg=0x7f07014c;
        public static final int mpay_qrcode_scan_success=0x7f07014d;
        public static final int mpay_so_hu_bg=0x7f07014e;
        public static final int mpay_tvb_bg=0x7f07014f;
        public static final int network_diagnos_cloud_icon=0x7f070150;
        public static final int network_diagnos_connect_fail=0x7f070151;
        public static final int network_diagnos_connect_ok=0x7f070152;
        public static final int network_diagnos_connecting=0x7f070153;
        public static final int network_diagnos_detect=0x7f070154;
        public static final int network_diagnos_dot=0x7f070155;
        public static final int network_diagnos_error=0x7f070156;
        public static final int network_diagnos_line=0x7f070157;
        public static final int network_diagnos_net_icon=0x7f070158;
        public static final int network_diagnos_network_connecting=0x7f070159;
        public static final int network_diagnos_ok=0x7f07015a;
        public static final int network_diagnos_router_icon=0x7f07015b;
        public static final int network_diagnos_tv_icon=0x7f07015c;
        public static final int network_diagnosis_gradient_bkg=0x7f07015d;
        public static final int notify_bg_blue=0x7f07015e;
        public static final int notify_bg_green=0x7f07015f;
        public static final int notify_bg_orange=0x7f070160;
        public static final int pause_ad_tip=0x7f070161;
        public static final int pause_back_arrow=0x7f070162;
        public static final int pause_down_arrow=0x7f070163;
        public static final int play_test_task_bg=0x7f070164;
        public static final int playing_ad_right_icon=0x7f070165;
        public static final int playing_btn_repeat_normal=0x7f070166;
        public static final int playing_common_item_highlighted=0x7f070167;
        public static final int playing_common_item_shadow=0x7f070168;
        public static final int playing_common_tiles_focused_shadow=0x7f070169;
        public static final int playing_custom_button_btn_focused=0x7f07016a;
        public static final int playing_custom_button_btn_normal=0x7f07016b;
        public static final int playing_gif_1=0x7f07016c;
        public static final int playing_gif_2=0x7f07016d;
        public static final int playing_gif_3=0x7f07016e;
        public static final int playing_info_bg=0x7f07016f;
        public static final int playing_info_bg_mini=0x7f070170;
        public static final int playing_loading_l=0x7f070171;
        public static final int playing_logo=0x7f070172;
        public static final int playing_menu_checked_focused=0x7f070173;
        public static final int playing_menu_checked_normal=0x7f070174;
        public static final int playing_menu_program_item_bg=0x7f070175;
        public static final int playing_menu_program_time_bg=0x7f070176;
        public static final int playing_videolink_mask_bg=0x7f070177;
        public static final int playing_water_mask=0x7f070178;
        public static final int poster_history_live_bg=0x7f070179;
        public static final int poster_menu_head_btn_normal=0x7f07017a;
        public static final int poster_movie_interest_test=0x7f07017b;
        public static final int rec_tag_end=0x7f07017c;
        public static final int rec_tag_live=0x7f07017d;
        public static final int rec_tag_replay=0x7f07017e;
        public static final int rectangle_rect=0x7f07017f;
        public static final int redpoint_messge=0x7f070180;
        public static final int redpoint_update=0x7f070181;
        public static final int refresh_more_icon=0x7f070182;
        public static final int rhymes_play_bg=0x7f070183;
        public static final int rhymes_play_btn_bg=0x7f070184;
        public static final int rhymes_play_btn_focus_view=0x7f070185;
        public static final int rhymes_play_focus=0x7f070186;
        public static final int rhymes_play_loop_focus=0x7f070187;
        public static final int rhymes_play_loop_normal=0x7f070188;
        public static final int rhymes_play_speed_btn=0x7f070189;
        public static final int right_arrow_icon=0x7f07018a;
        public static final int score_bg=0x7f07018b;
        public static final int score_icon_star_empty=0x7f07018c;
        public static final int score_icon_star_full=0x7f07018d;
        public static final int score_icon_star_half=0x7f07018e;
        public static final int screen_saver_icon_ok=0x7f07018f;
        public static final int search_digitkey_normal=0x7f070190;
        public static final int search_fivekey_bottom_focused=0x7f070191;
        public static final int search_fivekey_left_focused=0x7f070192;
        public static final int search_fivekey_middle_focused=0x7f070193;
        public static final int search_fivekey_normal_bg=0x7f070194;
        public static final int search_fivekey_right_focused=0x7f070195;
        public static final int search_fivekey_top_focused=0x7f070196;
        public static final int search_fullkey_del_normal=0x7f070197;
        public static final int search_fullkey_normal=0x7f070198;
        public static final int search_icon_bar=0x7f070199;
        public static final int search_keyboard_digitkey_item_focused_bg=0x7f07019a;
        public static final int search_keyboard_fullkey_clearitem_focused_bg=0x7f07019b;
        public static final int search_keyboard_fullkey_item_focused_bg=0x7f07019c;
        public static final int search_kzkt_tips=0x7f07019d;
        public static final int search_larger_empty=0x7f07019e;
        public static final int search_list_bg_l=0x7f07019f;
        public static final int search_list_bg_l_focused=0x7f0701a0;
        public static final int search_list_focused_bg=0x7f0701a1;
        public static final int search_list_item_bg=0x7f0701a2;
        public static final int search_list_tag_score=0x7f0701a3;
        public static final int search_result_cate_focus=0x7f0701a4;
        public static final int setting_main_list_cursor=0x7f0701a5;
        public static final int settings_img_contactus=0x7f0701a6;
        public static final int settings_main_icon_contact_highlight=0x7f0701a7;
        public static final int settings_main_icon_contact_normal=0x7f0701a8;
        public static final int settings_main_icon_feedback_highlight=0x7f0701a9;
        public static final int settings_main_icon_feedback_normal=0x7f0701aa;
        public static final int settings_main_icon_help_highlight=0x7f0701ab;
        public static final int settings_main_icon_help_normal=0x7f0701ac;
        public static final int settings_main_icon_more_highlight=0x7f0701ad;
        public static final int settings_main_icon_more_normal=0x7f0701ae;
        public static final int settings_main_icon_play_highlight=0x7f0701af;
        public static final int settings_main_icon_play_normal=0x7f0701b0;
        public static final int settings_main_icon_system_highlight=0x7f0701b1;
        public static final int settings_main_icon_system_normal=0x7f0701b2;
        public static final int settings_main_icon_update_highlight=0x7f0701b3;
        public static final int settings_main_icon_update_normal=0x7f0701b4;
        public static final int settings_network_speed_watch_bg=0x7f0701b5;
        public static final int settings_network_speed_watch_hand=0x7f0701b6;
        public static final int settings_network_testing_icon_bg_highlighted=0x7f0701b7;
        public static final int settings_network_testing_icon_bg_normal=0x7f0701b8;
        public static final int settings_network_testing_icon_cloud_disabled=0x7f0701b9;
        public static final int settings_network_testing_icon_cloud_normal=0x7f0701ba;
        public static final int settings_network_testing_icon_device_disabled=0x7f0701bb;
        public static final int settings_network_testing_icon_device_normal=0x7f0701bc;
        public static final int settings_network_testing_icon_internet_disabled=0x7f0701bd;
        public static final int settings_network_testing_icon_internet_normal=0x7f0701be;
        public static final int settings_network_testing_icon_network_disabled=0x7f0701bf;
        public static final int settings_network_testing_icon_network_normal=0x7f0701c0;
        public static final int settings_network_testing_progress_complete=0x7f0701c1;
        public static final int settings_network_testing_progress_disabled=0x7f0701c2;
        public static final int settings_network_testing_progress_error=0x7f0701c3;
        public static final int settings_network_testing_progress_normal=0x7f0701c4;
        public static final int settings_playset_sort_progress=0x7f0701c5;
        public static final int settings_playset_sort_progress_highlight=0x7f0701c6;
        public static final int settings_weather_perference_mask=0x7f0701c7;
        public static final int shape_mpay_content_bg=0x7f0701c8;
        public static final int shape_mpay_qrcode_bg=0x7f0701c9;
        public static final int sidebar_focus_shadow=0x7f0701ca;
        public static final int sidetag_arow_left=0x7f0701cb;
        public static final int single_activity_bg=0x7f0701cc;
        public static final int sport_live_title_img_status_before=0x7f0701cd;
        public static final int sport_live_title_img_status_end=0x7f0701ce;
        public static final int sport_live_title_img_status_livein=0x7f0701cf;
        public static final int star_avatar_default_bg=0x7f0701d0;
        public static final int star_avatar_shadow=0x7f0701d1;
        public static final int star_fav_focused=0x7f0701d2;
        public static final int star_fav_normal=0x7f0701d3;
        public static final int star_faved_focused=0x7f0701d4;
        public static final int star_faved_normal=0x7f0701d5;
        public static final int star_item_highlighted=0x7f0701d6;
        public static final int star_item_shadow=0x7f0701d7;
        public static final int star_still_icon_arow_left=0x7f0701d8;
        public static final int subject_favorited_normal_bg=0x7f0701d9;
        public static final int subject_play_normal=0x7f0701da;
        public static final int subscript_new=0x7f0701db;
        public static final int suspended_info_bg_shadow=0x7f0701dc;
        public static final int tab_mask_drawable=0x7f0701dd;
        public static final int tag_btn_focused=0x7f0701de;
        public static final int tag_btn_normal=0x7f0701df;
        public static final int tag_def_live=0x7f0701e0;
        public static final int tag_detail_lack=0x7f0701e1;
        public static final int tag_detail_lack_small=0x7f0701e2;
        public static final int tag_numbers_bg_small=0x7f0701e3;
        public static final int tag_settings_login_first=0x7f0701e4;
        public static final int tag_sport_full_match=0x7f0701e5;
        public static final int team_logo_default_small=0x7f0701e6;
        public static final int tiles_normal_shadow=0x7f0701e7;
        public static final int timing_bg=0x7f0701e8;
        public static final int tip_icon_okkey=0x7f0701e9;
        public static final int titbits_title_focused_bg=0x7f0701ea;
        public static final int toast_tip_shadow=0x7f0701eb;
        public static final int toolbar_btn_focused=0x7f0701ec;
        public static final int toolbar_btn_normal=0x7f0701ed;
        public static final int toolbar_special_normal=0x7f0701ee;
        public static final int up_arrow_icon=0x7f0701ef;
        public static final int update_app_dialog_bg=0x7f0701f0;
        public static final int user_avatar_shadow=0x7f0701f1;
        public static final int variety_show_program_grid_item_date_bg=0x7f0701f2;
        public static final int video_focused_shadow=0x7f0701f3;
        public static final int video_list_focused_bg=0x7f0701f4;
        public static final int video_logo_mask=0x7f0701f5;
        public static final int video_playing_icon_play_0=0x7f0701f6;
        public static final int video_playing_icon_play_1=0x7f0701f7;
        public static final int video_playing_icon_play_2=0x7f0701f8;
        public static final int video_playing_icon_play_3=0x7f0701f9;
        public static final int video_playing_icon_play_4=0x7f0701fa;
        public static final int video_playing_icon_play_5=0x7f0701fb;
        public static final int video_playing_icon_play_6=0x7f0701fc;
        public static final int video_playing_icon_play_7=0x7f0701fd;
        public static final int video_playing_icon_play_8=0x7f0701fe;
        public static final int video_playing_icon_play_9=0x7f0701ff;
        public static final int video_playthumbnail_mask=0x7f070200;
        public static final int video_view_shadow=0x7f070201;
        public static final int view_vote_btn_focus=0x7f070202;
        public static final int view_vote_btn_left=0x7f070203;
        public static final int view_vote_btn_right=0x7f070204;
        public static final int view_vote_btn_shadow=0x7f070205;
        public static final int vip_limited=0x7f070206;
        public static final int vip_limited_large=0x7f070207;
        public static final int vip_pop_default_img=0x7f070208;
        public static final int vod_common_item_shadow=0x7f070209;
        public static final int vod_common_list_item_bg=0x7f07020a;
        public static final int vod_video_shadow_left=0x7f07020b;
        public static final int vod_video_shadow_right=0x7f07020c;
        public static final int vote_progress_bar_grey=0x7f07020d;
        public static final int vote_progress_bar_red=0x7f07020e;
        public static final int white_back=0x7f07020f;
        public static final int wizard_icon_weixin=0x7f070210;
        public static final int wizard_icon_whaley=0x7f070211;
        public static final int yw_1222_0335_mwua=0x7f070212;
        public static final int yw_1222_cibn=0x7f070213;
        public static final int yw_1222_cibn_3rd=0x7f070214;
        public static final int yw_1222_huashu=0x7f070215;
        public static final int yw_1222_huashu_3rd=0x7f070216;
        public static final int yw_1222_uuid=0x7f070217;
    }
    public static final class dimen {
        public static final int dialog_bottom_padding=0x7f060000;
        public static final int dialog_button_gap=0x7f060001;
        public static final int dialog_button_height=0x7f060002;
        public static final int dialog_button_textsize=0x7f060003;
        public static final int dialog_button_width=0x7f060004;
        public static final int dialog_content_gap=0x7f060005;
        public static final int dialog_content_textsize=0x7f060006;
        public static final int dialog_content_title_bottom_padding=0x7f060007;
        public static final int dialog_content_width=0x7f060008;
        public static final int dialog_icon_margin_right=0x7f060009;
        public static final int dialog_icon_size=0x7f06000a;
        public static final int dialog_item_gap=0x7f06000b;
        public static final int dialog_item_line_gap=0x7f06000c;
        public static final int dialog_left_padding=0x7f06000d;
        public static final int dialog_message_max_height=0x7f06000e;
        public static final int dialog_message_min_height=0x7f06000f;
        public static final int dialog_message_right_padding=0x7f060010;
        public static final int dialog_right_padding=0x7f060011;
        public static final int dialog_subtitle_textsize=0x7f060012;
        public static final int dialog_title_textsize=0x7f060013;
        public static final int dialog_titles_gap=0x7f060014;
        public static final int dialog_top_padding=0x7f060015;
        public static final int dialog_width=0x7f060016;
        public static final int media_ad_hint_textSize=0x7f060017;
        public static final int media_ad_remain_textSize_small=0x7f060018;
        public static final int media_ad_view_margin_10px=0x7f060019;
        public static final int media_ad_view_margin_20px=0x7f06001a;
        public static final int media_ad_view_margin_28px=0x7f06001b;
        public static final int media_img_icon_height=0x7f06001c;
        public static final int media_img_icon_margin_text=0x7f06001d;
        public static final int media_img_icon_width=0x7f06001e;
        public static final int media_pause_height=0x7f06001f;
        public static final int media_pause_width=0x7f060020;
        public static final int menu_focus_drawable_height=0x7f060021;
        public static final int menu_focus_drawable_width=0x7f060022;
        public static final int menu_item_width=0x7f060023;
        public static final int network_detect_drawable_height=0x7f060024;
        public static final int network_detect_drawable_width=0x7f060025;
        public static final int network_detect_failed_drawable_height=0x7f060026;
        public static final int network_detect_failed_drawable_width=0x7f060027;
        public static final int network_diagnos_detect_size=0x7f060028;
        public static final int pause_ad_height=0x7f060029;
        public static final int pause_ad_view_height=0x7f06002a;
        public static final int pause_ad_view_width=0x7f06002b;
        public static final int pause_ad_width=0x7f06002c;
        public static final int register_num_mright=0x7f06002d;
        public static final int register_num_mtop=0x7f06002e;
        public static final int register_num_text_size=0x7f06002f;
        public static final int toast_icon_large_size=0x7f060030;
        public static final int toast_icon_normal_size=0x7f060031;
        public static final int toast_icon_padding=0x7f060032;
        public static final int toast_normal_height=0x7f060033;
        public static final int toast_normal_text_left_padding=0x7f060034;
        public static final int toast_normal_text_max_width=0x7f060035;
        public static final int toast_normal_text_min_width=0x7f060036;
        public static final int toast_normal_text_right_padding=0x7f060037;
        public static final int toast_notification_text_gap=0x7f060038;
        public static final int toast_notification_text_left_padding=0x7f060039;
        public static final int toast_notification_text_max_width=0x7f06003a;
        public static final int toast_notification_text_min_width=0x7f06003b;
        public static final int toast_notification_text_right_padding=0x7f06003c;
        public static final int toast_text_large_size=0x7f06003d;
        public static final int toast_text_normal_size=0x7f06003e;
        public static final int toast_text_small_size=0x7f06003f;
        public static final int toast_tip_text_left_padding=0x7f060040;
        public static final int toast_tip_text_max_width=0x7f060041;
        public static final int toast_tip_text_min_width=0x7f060042;
        public static final int toast_tip_text_right_padding=0x7f060043;
        public static final int toast_volume_height=0x7f060044;
        public static final int toast_volume_trance_height=0x7f060045;
        public static final int toast_volume_width=0x7f060046;
        public static final int xadsdk_sp_15=0x7f060047;
        public static final int yingshi_dp_4=0x7f060048;
        public static final int yingshi_dp_8=0x7f060049;
        public static final int yingshi_sp_16=0x7f06004a;
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int black_10=0x7f050001;
        public static final int black_15=0x7f050002;
        public static final int black_20=0x7f050003;
        public static final int black_30=0x7f050004;
        public static final int black_40=0x7f050005;
        public static final int black_50=0x7f050006;
        public static final int black_60=0x7f050007;
        public static final int black_70=0x7f050008;
        public static final int black_75=0x7f050009;
        public static final int black_80=0x7f05000a;
        public static final int black_85=0x7f05000b;
        public static final int black_90=0x7f05000c;
        public static final int blue1=0x7f05000d;
        public static final int carousel_focus_100=0x7f05000e;
        public static final int carousel_focus_80=0x7f05000f;
        public static final int colorAccent=0x7f050010;
        public static final int colorPrimary=0x7f050011;
        public static final int colorPrimaryDark=0x7f050012;
        public static final int color_black=0x7f050013;
        public static final int color_black_20=0x7f050014;
        public static final int color_black_40=0x7f050015;
        public static final int color_black_50=0x7f050016;
        public static final int color_black_60=0x7f050017;
        public static final int color_black_70=0x7f050018;
        public static final int color_black_80=0x7f050019;
        public static final int color_black_90=0x7f05001a;
        public static final int color_continue_buy_btn=0x7f05001b;
        public static final int color_history_watch_progress=0x7f05001c;
        public static final int color_kids_collect_item_progress=0x7f05001d;
        public static final int color_kids_simplify_mode_bg=0x7f05001e;
        public static final int color_play_progress=0x7f05001f;
        public static final int color_progress=0x7f050020;
        public static final int color_scrollbar=0x7f050021;
        public static final int color_skip_ad_text=0x7f050022;
        public static final int color_transparent=0x7f050023;
        public static final int color_white_40=0x7f050024;
        public static final int color_white_60=0x7f050025;
        public static final int common_qrcode_bg=0x7f050026;
        public static final int common_qrcode_view_bg=0x7f050027;
        public static final int corner_bg_color=0x7f050028;
        public static final int dark_app_edit_mask_color=0x7f050029;
        public static final int dark_app_edittip_background_color=0x7f05002a;
        public static final int dark_background_end_color_no_overlay=0x7f05002b;
        public static final int dark_background_end_color_with_overlay=0x7f05002c;
        public static final int dark_background_start_color_no_overlay=0x7f05002d;
        public static final int dark_background_start_color_with_overlay=0x7f05002e;
        public static final int dark_left_widget_text_focus_color=0x7f05002f;
        public static final int dark_left_widget_text_normal_color=0x7f050030;
        public static final int dark_left_widget_text_selected_color=0x7f050031;
        public static final int dark_shortcut_background_color=0x7f050032;
        public static final int dark_shortcut_overlay=0x7f050033;
        public static final int dark_status_bar_background_color=0x7f050034;
        public static final int dark_status_bar_font_color=0x7f050035;
        public static final int dark_status_bar_splitline_color=0x7f050036;
        public static final int dark_template_title_color=0x7f050037;
        public static final int detail_comment_click_zan_text=0x7f050038;
        public static final int detail_open_vip=0x7f050039;
        public static final int detail_play_mask=0x7f05003a;
        public static final int dialog_bg=0x7f05003b;
        public static final int dialog_btn_shadow=0x7f05003c;
        public static final int dialog_danmu_warn_bg_color=0x7f05003d;
        public static final int douban_score_bg_color=0x7f05003e;
        public static final int feedback_clock_text=0x7f05003f;
        public static final int filter_statusbar_bg=0x7f050040;
        public static final int goods_info_red=0x7f050041;
        public static final int gradient_drawable_color_end=0x7f050042;
        public static final int gradient_drawable_color_start=0x7f050043;
        public static final int green=0x7f050044;
        public static final int live_detail_btn_focus=0x7f050045;
        public static final int live_detail_play_bg=0x7f050046;
        public static final int member_color_default=0x7f050047;
        public static final int mpay_bound_text_focus_color=0x7f050048;
        public static final int mpay_bound_text_normal_color=0x7f050049;
        public static final int mpay_goods_focus_color=0x7f05004a;
        public static final int mpay_primary_color=0x7f05004b;
        public static final int mpay_primary_color_50=0x7f05004c;
        public static final int mpay_primary_color_80=0x7f05004d;
        public static final int mpay_single_primary_color=0x7f05004e;
        public static final int notif_color=0x7f05004f;
        public static final int opt_10=0x7f050050;
        public static final int opt_10_black=0x7f050051;
        public static final int opt_20=0x7f050052;
        public static final int opt_60=0x7f050053;
        public static final int opt_80=0x7f050054;
        public static final int phone_bg_color=0x7f050055;
        public static final int poster_menu_focus_bg=0x7f050056;
        public static final int preview_bg_color=0x7f050057;
        public static final int prize_bg_color=0x7f050058;
        public static final int rec_play_list_item_subtitle_focus=0x7f050059;
        public static final int rec_play_list_item_title_focus=0x7f05005a;
        public static final int red=0x7f05005b;
        public static final int score_bg_color=0x7f05005c;
        public static final int search_item_long_poster_title=0x7f05005d;
        public static final int search_keypad_blue=0x7f05005e;
        public static final int search_resultlist_devider=0x7f05005f;
        public static final int search_resultlist_douban_score=0x7f050060;
        public static final int search_top_line=0x7f050061;
        public static final int setting_button_unfocus=0x7f050062;
        public static final int setting_color_secondtitle=0x7f050063;
        public static final int setting_color_speed=0x7f050064;
        public static final int setting_has_new_version=0x7f050065;
        public static final int setting_item_focused_color=0x7f050066;
        public static final int setting_text_unfocus=0x7f050067;
        public static final int shop_home_item_price_color=0x7f050068;
        public static final int shop_home_item_title_bg_color=0x7f050069;
        public static final int shortvideo_duration_title=0x7f05006a;
        public static final int sport_detail_bg_color=0x7f05006b;
        public static final int sport_live_match_card_team_score_color=0x7f05006c;
        public static final int sport_live_statistic_item_ratio_color=0x7f05006d;
        public static final int sport_match_bg_color=0x7f05006e;
        public static final int sports_page_home_main_bg=0x7f05006f;
        public static final int sports_poster_default_bg_color=0x7f050070;
        public static final int star_score_view_bg=0x7f050071;
        public static final int sub_open_vip=0x7f050072;
        public static final int subject_bg_bottomcolor=0x7f050073;
        public static final int subject_bg_topcolor=0x7f050074;
        public static final int text_color_opt25_black=0x7f050075;
        public static final int text_color_white=0x7f050076;
        public static final int toast_device_notification_icon_bg=0x7f050077;
        public static final int toast_notification_icon_bg=0x7f050078;
        public static final int toast_tip_bg=0x7f050079;
        public static final int toast_tv_notification_icon_bg=0x7f05007a;
        public static final int toast_volume_track_color=0x7f05007b;
        public static final int transparent=0x7f05007c;
        public static final int transparent_20=0x7f05007d;
        public static final int transparent_30=0x7f05007e;
        public static final int transparent_40=0x7f05007f;
        public static final int transparent_60=0x7f050080;
        public static final int tui_text_color_opt25_black=0x7f050081;
        public static final int tui_text_color_white=0x7f050082;
        public static final int user_agreement_privacy_color=0x7f050083;
        public static final int view_setting_update_progress_bar=0x7f050084;
        public static final int view_setting_update_progress_bg=0x7f050085;
        public static final int white=0x7f050086;
        public static final int white_10=0x7f050087;
        public static final int white_12=0x7f050088;
        public static final int white_15=0x7f050089;
        public static final int white_20=0x7f05008a;
        public static final int white_30=0x7f05008b;
        public static final int white_4=0x7f05008c;
        public static final int white_40=0x7f05008d;
        public static final int white_5=0x7f05008e;
        public static final int white_50=0x7f05008f;
        public static final int white_60=0x7f050090;
        public static final int white_70=0x7f050091;
        public static final int white_75=0x7f050092;
        public static final int white_8=0x7f050093;
        public static final int white_80=0x7f050094;
        public static final int white_90=0x7f050095;
        public static final int yellow1=0x7f050096;
    }
    public static final class attr {
        public static final int outCircleColor=0x7f030000;
        public static final int outCirclePadding=0x7f030001;
        public static final int outCircleWigth=0x7f030002;
    }
    public static final class anim {
        public static final int connecting=0x7f010000;
        public static final int dialog_enter=0x7f010001;
    }
    public static final class array {
        public static final int restrict_pre_ads_box_model=0x7f020000;
        public static final int video_enhance=0x7f020001;
    }
    public static final class bool {
        public static final int alihaprotocol_test=0x7f040000;
    }
}
