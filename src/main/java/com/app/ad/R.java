package com.app.ad;

public final class R {

    public static final class layout {
        public static final int activity_channel = 2131361793;
        public static final int activity_main = 2131361804;
        public static final int activity_moretv_login = 2131361807;
        public static final int activity_moretv_pay = 2131361808;
        public static final int activity_moretv_single_pay = 2131361809;
        public static final int ad_view = 688521221;
        public static final int base_circle_view = 2131361829;
        public static final int base_gif_view = 2131361830;
        public static final int base_head_item_view = 2131361831;
        public static final int base_horizontal_view = 2131361832;
        public static final int base_nest_view = 2131361833;
        public static final int base_small_horizontal_view = 2131361834;
        public static final int base_vertical_view = 2131361835;
        public static final int base_view_page_view = 2131361836;
        public static final int channel_left_view = 2131361837;
        public static final int channel_list_head_item_view = 2131361838;
        public static final int channel_right_menu_view = 2131361839;
        public static final int common_loading = 2131361843;
        public static final int common_tab_widget = 2131361844;
        public static final int error_detect_activity_main = 2131361857;
        public static final int focus_icon_button = 2131361860;
        public static final int focus_live_view = 2131361861;
        public static final int focus_long_video_view = 2131361862;
        public static final int focus_merchandise_view = 2131361863;
        public static final int focus_short_double_video_view = 2131361864;
        public static final int focus_short_video_view = 2131361865;
        public static final int focus_star_view = 2131361866;
        public static final int focus_subject_view = 2131361867;
        public static final int focus_vertical_video_view = 2131361868;
        public static final int item_moretv_pay_goods = 2131361870;
        public static final int kttv_vipcharge_layout_charge_activity = 2131361875;
        public static final int kttv_vipcharge_layout_network_tips = 2131361876;
        public static final int main = 2131361877;
        public static final int message_dialog_member_try = 2131361878;
        public static final int network_diagnosis_activity_main = 2131361879;
        public static final int view_channel_left_item_inner = 2131361923;
        public static final int view_common_error_view = 2131361924;
        public static final int view_notification = 2131361961;
        public static final int view_open_screen = 2131361962;
        public static final int view_play_ad_pause = 688521255;
        public static final int view_setting_commonitem = 2131361969;
        public static final int view_setting_qrcode = 2131361976;
        public static final int view_update_dialog = 2131361992;
        public static final int view_videosource_progress = 2131361994;
        public static final int xadsdk_layout_plugin_corner = 2131362004;
        public static final int xadsdk_layout_plugin_float = 2131362005;
        public static final int xadsdk_layout_plugin_pause = 2131362006;
        public static final int xadsdk_layout_plugin_scene = 2131362007;
        public static final int xadsdk_layout_plugin_test = 2131362008;
        public static final int xadsdk_layout_plugin_video = 2131362009;
        public static final int activity_carousel_channel = 2131361792;


        public static final int activity_consume_record = 2131361794;

        public static final int activity_detail = 2131361795;

        public static final int activity_filter = 2131361796;

        public static final int activity_group_subject = 2131361797;

        public static final int activity_kids_alarm_clock = 2131361798;

        public static final int activity_kids_anim = 2131361799;

        public static final int activity_kids_collect = 2131361800;

        public static final int activity_kids_good_night = 2131361801;

        public static final int activity_kids_rhymes = 2131361802;

        public static final int activity_live_channel = 2131361803;

        public static final int activity_live_detail = 2131361804;

        public static final int activity_main = 2131361805;

        public static final int activity_member_center = 2131361806;

        public static final int activity_message_center = 2131361807;

        public static final int activity_moretv_login = 2131361808;

        public static final int activity_moretv_pay = 2131361809;

        public static final int activity_moretv_single_pay = 2131361810;

        public static final int activity_paid_product = 2131361811;

        public static final int activity_play = 2131361812;

        public static final int activity_ranking = 2131361813;

        public static final int activity_rec = 2131361814;

        public static final int activity_search = 2131361815;

        public static final int activity_setting_about_us = 2131361816;

        public static final int activity_setting_feedback = 2131361817;

        public static final int activity_setting_home = 2131361818;

        public static final int activity_setting_system_update_layout = 2131361819;

        public static final int activity_snm_authentication = 2131361820;

        public static final int activity_sport_detail = 2131361821;

        public static final int activity_sport_live = 2131361822;

        public static final int activity_sport_match = 2131361823;

        public static final int activity_star = 2131361824;

        public static final int activity_start = 2131361825;

        public static final int activity_tag_subscribe = 2131361826;

        public static final int activity_transfer = 2131361827;

        public static final int activity_vod = 2131361828;

        public static final int activity_web = 2131361829;

        public static final int ad_view = 688521254;

        public static final int app_update_dialog = 2131361830;

        public static final int base_circle_view = 2131361831;

        public static final int base_gif_view = 2131361832;

        public static final int base_head_item_view = 2131361833;

        public static final int base_horizontal_view = 2131361834;

        public static final int base_nest_view = 2131361835;

        public static final int base_small_horizontal_view = 2131361836;

        public static final int base_vertical_view = 2131361837;

        public static final int base_view_page_view = 2131361838;

        public static final int channel_left_view = 2131361839;

        public static final int channel_list_head_item_view = 2131361840;

        public static final int channel_right_menu_view = 2131361841;

        public static final int comment_add_button_view = 2131361842;

        public static final int comment_qrcode_view = 2131361843;

        public static final int common_list_layout_new = 2131361844;

        public static final int common_loading = 2131361845;

        public static final int common_tab_widget = 2131361846;

        public static final int detail_base_info_view = 2131361847;

        public static final int detail_button_view = 2131361848;

        public static final int detail_comment_item_view = 2131361849;

        public static final int detail_openad_view = 688521275;

        public static final int detail_play_view = 2131361850;

        public static final int detail_summary_comment_view = 2131361851;

        public static final int detail_viewstub_loadadview = 2131361852;

        public static final int detail_viewstub_photoview = 2131361853;

        public static final int detail_viewstub_playerview = 2131361854;

        public static final int detail_viewstub_summaryview = 2131361855;

        public static final int episode_info_view = 2131361856;

        public static final int episode_number_item_view = 2131361857;

        public static final int episode_program_item_view = 2131361858;

        public static final int episode_program_no_stage_item_view = 2131361859;

        public static final int episode_program_view = 2131361860;

        public static final int episode_tab_item_view = 2131361861;

        public static final int episode_text_item_view = 2131361862;

        public static final int error_detect_activity_main = 2131361863;

        public static final int fight_match_model_view = 2131361864;

        public static final int filter_head_item = 2131361865;

        public static final int filter_short_video_item_view = 2131361866;

        public static final int focus_icon_button = 2131361867;

        public static final int focus_live_view = 2131361868;

        public static final int focus_long_video_view = 2131361869;

        public static final int focus_merchandise_view = 2131361870;

        public static final int focus_short_double_video_view = 2131361871;

        public static final int focus_short_video_history_item_view = 2131361872;

        public static final int focus_short_video_view = 2131361873;

        public static final int focus_star_view = 2131361874;

        public static final int focus_subject_view = 2131361875;

        public static final int focus_vertical_video_view = 2131361876;

        public static final int item_live_channe_program = 2131361877;

        public static final int item_moretv_pay_goods = 2131361878;

        public static final int kids_alarm_clock_custom_item_view = 2131361879;

        public static final int kids_alarm_clock_item_view = 2131361880;

        public static final int kids_collect_left_view = 2131361881;

        public static final int kids_good_night_item_view = 2131361882;

        public static final int kttv_vipcharge_layout_charge_activity = 2131361883;

        public static final int kttv_vipcharge_layout_network_tips = 2131361884;

        public static final int live_detail_base_info_view = 2131361885;

        public static final int live_detail_button_view = 2131361886;

        public static final int live_detail_play_view = 2131361887;

        public static final int live_detail_view_stub_player_view = 2131361888;

        public static final int main = 2131361889;

        public static final int message_dialog_member_try = 2131361890;

        public static final int message_dialog_user_agreement_privacy = 2131361891;

        public static final int network_diagnosis_activity_main = 2131361892;

        public static final int normal_match_model_view = 2131361893;

        public static final int rank_head_view = 2131361894;

        public static final int rec_list_item_view = 2131361895;

        public static final int rec_play_list_item_view = 2131361896;

        public static final int rec_play_no_title_view = 2131361897;

        public static final int rec_play_view = 2131361898;

        public static final int rec_text_view = 2131361899;

        public static final int rec_vs_empty_view = 2131361900;

        public static final int rec_vs_list_item_all_view = 2131361901;

        public static final int rec_vs_list_item_no_view = 2131361902;

        public static final int rec_vs_list_item_view = 2131361903;

        public static final int roll_comment_view = 2131361904;

        public static final int search_all_hot_view = 2131361905;

        public static final int search_associate_item_header_view = 2131361906;

        public static final int search_associate_item_view = 2131361907;

        public static final int search_associate_view = 2131361908;

        public static final int search_hot_horizontal_item_view = 2131361909;

        public static final int search_hot_horizontal_view = 2131361910;

        public static final int search_hot_vertical_view = 2131361911;

        public static final int search_item_long_view = 2131361912;

        public static final int search_item_short_view = 2131361913;

        public static final int search_item_star_view = 2131361914;

        public static final int search_item_subject_view = 2131361915;

        public static final int search_keyboard_fivekey_view = 2131361916;

        public static final int search_keyboard_view = 2131361917;

        public static final int search_result_cate_item_view = 2131361918;

        public static final int search_result_view = 2131361919;

        public static final int sport_detail_review_match_item_view = 2131361920;

        public static final int sport_live_comment_item_view = 2131361921;

        public static final int sport_live_fight_match_info_card_view = 2131361922;

        public static final int sport_live_fight_statistic_card_view = 2131361923;

        public static final int sport_live_fight_statistic_item_view = 2131361924;

        public static final int sport_live_vote_button_view = 2131361925;

        public static final int sport_live_vote_result_view = 2131361926;

        public static final int star_detail_introduce_layout = 2131361927;

        public static final int star_detail_view_layout = 2131361928;

        public static final int star_follow_button_view = 2131361929;

        public static final int star_photo_image_view = 2131361930;

        public static final int suspended_play_view = 2131361931;

        public static final int suspended_viewstub_playerview = 2131361932;

        public static final int tag_subscribe_button = 2131361933;

        public static final int tag_subscribe_header_view = 2131361934;

        public static final int user_center_left_tab_item_view = 2131361935;

        public static final int view_account_qrcode = 2131361936;

        public static final int view_base_list = 2131361937;

        public static final int view_carousel_list_view = 2131361938;

        public static final int view_channel_left_item_inner = 2131361939;

        public static final int view_common_error_view = 2131361940;

        public static final int view_consume_record_detail = 2131361941;

        public static final int view_consume_record_list_item = 2131361942;

        public static final int view_crazy_ad = 2131361943;

        public static final int view_double_list = 2131361944;

        public static final int view_feedback_check = 2131361945;

        public static final int view_feedback_commonitem = 2131361946;

        public static final int view_feedback_deviceinfo_list_itemview = 2131361947;

        public static final int view_feedback_log_upload_view = 2131361948;

        public static final int view_feedback_qrcode = 2131361949;

        public static final int view_feedback_time_warning = 2131361950;

        public static final int view_feedback_urge_qrcode = 2131361951;

        public static final int view_kids_clock_remind = 2131361952;

        public static final int view_kids_collect_item = 2131361953;

        public static final int view_kids_left_item = 2131361954;

        public static final int view_kids_menu = 2131361955;

        public static final int view_kids_menu_item = 2131361956;

        public static final int view_kids_rhymes_play_btn = 2131361957;

        public static final int view_kids_rhymes_play_view = 2131361958;

        public static final int view_live_base_list = 2131361959;

        public static final int view_live_first_item = 2131361960;

        public static final int view_live_list_view = 2131361961;

        public static final int view_live_second_item = 2131361962;

        public static final int view_match_date_item = 2131361963;

        public static final int view_match_program_item = 2131361964;

        public static final int view_material = 2131361965;

        public static final int view_member_center_account_info_item_view = 2131361966;

        public static final int view_member_center_account_info_view = 2131361967;

        public static final int view_member_center_benefits_item_view = 2131361968;

        public static final int view_member_center_benefits_view = 2131361969;

        public static final int view_member_center_card_type_item_view = 2131361970;

        public static final int view_member_center_card_type_three_item_view = 2131361971;

        public static final int view_member_center_card_type_view = 2131361972;

        public static final int view_member_center_list_button_item_view = 2131361973;

        public static final int view_member_center_login_view = 2131361974;

        public static final int view_member_center_recommend_item_view = 2131361975;

        public static final int view_member_center_recommend_view = 2131361976;

        public static final int view_menu_one_button_view = 2131361977;

        public static final int view_message_center_delete_menu = 2131361978;

        public static final int view_message_center_menu_button = 2131361979;

        public static final int view_message_center_normal_item = 2131361980;

        public static final int view_message_center_title_item = 2131361981;

        public static final int view_nav_list_item = 2131361982;

        public static final int view_notibase = 2131361983;

        public static final int view_notification = 2131361984;

        public static final int view_open_screen = 2131361985;

        public static final int view_paid_product_list_item = 2131361986;

        public static final int view_play_ad_pause = 688521413;

        public static final int view_primary_item = 2131361987;

        public static final int view_secondary_item = 2131361988;

        public static final int view_select_item = 2131361989;

        public static final int view_select_item_view = 2131361990;

        public static final int view_setting_commonbutton = 2131361991;

        public static final int view_setting_commonitem = 2131361992;

        public static final int view_setting_detetion = 2131361993;

        public static final int view_setting_locallive_channel = 2131361994;

        public static final int view_setting_mobilemain = 2131361995;

        public static final int view_setting_nettesting_text = 2131361996;

        public static final int view_setting_optimizemain = 2131361997;

        public static final int view_setting_play_test = 2131361998;

        public static final int view_setting_qrcode = 2131361999;

        public static final int view_setting_speed = 2131362000;

        public static final int view_setting_speed_info = 2131362001;

        public static final int view_setting_speed_speedtable = 2131362002;

        public static final int view_setting_system_update_layout = 2131362003;

        public static final int view_setting_update_download_progress_layout = 2131362004;

        public static final int view_setting_videoplay_common = 2131362005;

        public static final int view_setting_videoplay_main = 2131362006;

        public static final int view_setting_videosource = 2131362007;

        public static final int view_setting_weather_location_item = 2131362008;

        public static final int view_sublist_item = 2131362009;

        public static final int view_testing_detection = 2131362010;

        public static final int view_testing_imagetatus = 2131362011;

        public static final int view_testing_nettesting_image = 2131362012;

        public static final int view_testing_textstatus = 2131362013;

        public static final int view_third_item = 2131362014;

        public static final int view_update_dialog = 2131362015;

        public static final int view_user_center_delete_menu = 2131362016;

        public static final int view_videosource_progress = 2131362017;

        public static final int view_watch_history_item = 2131362018;

        public static final int vod_edit_model_view = 2131362019;

        public static final int vod_focus_button_view = 2131362020;

        public static final int vod_left_widget = 2131362021;

        public static final int vod_live_time_item_view = 2131362022;

        public static final int vod_menu_item_view = 2131362023;

        public static final int vod_menu_view = 2131362024;

        public static final int vod_player_view = 2131362025;

        public static final int wonderful_program_item_view = 2131362026;

        public static final int xadsdk_layout_plugin_corner = 2131362027;

        public static final int xadsdk_layout_plugin_float = 2131362028;

        public static final int xadsdk_layout_plugin_pause = 2131362029;

        public static final int xadsdk_layout_plugin_scene = 2131362030;

        public static final int xadsdk_layout_plugin_test = 2131362031;

        public static final int xadsdk_layout_plugin_video = 2131362032;
    }

    public static final class anim {
        public static final int connecting = 2130771968;
        public static final int dialog_enter = 2130771969;
    }

    public static final class string {
        public static final int APP_UPDATE_HAS_NEW = 2131427328;
        public static final int APP_UPDATE_IGNORE = 2131427329;
        public static final int APP_UPDATE_NOW = 2131427330;
        public static final int APP_UPDATE_NO_REMIND = 2131427331;
        public static final int APP_UPDATE_NO_REMIND_VERSION = 2131427332;
        public static final int KEY_FLAG_EAGLE_EXPLORE = 2131427334;
        public static final int UPDATE_FLAG_ALREADY_SHOWN_GUIDE = 2131427335;
        public static final int UPDATE_FLAG_FORCE = 2131427336;
        public static final int UPDATE_FLAG_GUIDE_IMAGES_DOWNLOADED = 2131427337;
        public static final int UPDATE_NEW_VERSTION = 2131427338;
        public static final int access_token_invalid = 2131427341;
        public static final int account_get_login_config = 2131427348;
        public static final int account_get_login_qrcode = 2131427349;
        public static final int account_get_youku_cp_info = 2131427350;
        public static final int action_attention_count = 2131427365;
        public static final int action_collect_add = 2131427366;
        public static final int action_collect_delete = 2131427367;
        public static final int action_collect_get = 2131427368;
        public static final int action_collect_shortVideo_add = 2131427369;
        public static final int action_collect_shortVideo_delete = 2131427370;
        public static final int action_collect_shortVideo_get = 2131427371;
        public static final int action_game_match_add = 2131427372;
        public static final int action_game_match_delete = 2131427373;
        public static final int action_history_add = 2131427374;
        public static final int action_history_delete = 2131427375;
        public static final int action_history_get = 2131427376;
        public static final int action_live_reservation_add = 2131427377;
        public static final int action_live_reservation_delete = 2131427378;
        public static final int action_live_reservation_get = 2131427379;
        public static final int action_match_add = 2131427380;
        public static final int action_match_delete = 2131427381;
        public static final int action_match_get = 2131427382;
        public static final int action_merge_acccount = 2131427383;
        public static final int action_orderprog_add = 2131427384;
        public static final int action_orderprog_delete = 2131427385;
        public static final int action_star_add = 2131427386;
        public static final int action_star_delete = 2131427387;
        public static final int action_star_get = 2131427388;
        public static final int action_subject_add = 2131427389;
        public static final int action_subject_delete = 2131427390;
        public static final int action_subject_get = 2131427391;
        public static final int action_subprogram_get = 2131427392;
        public static final int action_tag_add = 2131427393;
        public static final int action_tag_delete = 2131427394;
        public static final int action_tag_get = 2131427395;
        public static final int ad_channel_place = 688586797;
        public static final int ad_channel_service_api_version = 688586798;
        public static final int ad_channel_service_click_count = 688586799;
        public static final int ad_channel_service_data = 688586800;
        public static final int ad_channel_service_show_count = 688586801;
        public static final int ad_detail_place = 688586802;
        public static final int ad_detail_service_api_version = 688586803;
        public static final int ad_detail_service_click_count = 688586804;
        public static final int ad_detail_service_data = 688586805;
        public static final int ad_detail_service_show_count = 688586806;
        public static final int ad_launcher_place = 688586807;
        public static final int ad_launcher_service_api_version = 688586808;
        public static final int ad_launcher_service_click_count = 688586809;
        public static final int ad_launcher_service_data = 688586810;
        public static final int ad_launcher_service_show_count = 688586811;
        public static final int ad_list_page_place = 688586812;
        public static final int ad_list_page_service_api_version = 688586813;
        public static final int ad_list_page_service_click_count = 688586814;
        public static final int ad_list_page_service_data = 688586815;
        public static final int ad_list_page_service_show_count = 688586816;
        public static final int ad_live_webcast_place = 688586817;
        public static final int ad_live_webcast_service_count = 688586818;
        public static final int ad_live_webcast_service_data = 688586819;
        public static final int ad_member_jump_config = 2131427397;
        public static final int ad_play_exit_place = 688586821;
        public static final int ad_play_exit_service_count = 688586822;
        public static final int ad_play_exit_service_count_click = 688586823;
        public static final int ad_play_exit_service_data = 688586824;
        public static final int ad_play_pause_place = 688586825;
        public static final int ad_play_pause_service_count = 688586826;
        public static final int ad_play_pause_service_data = 688586827;
        public static final int ad_play_pre_place = 688586828;
        public static final int ad_play_pre_service_count = 688586829;
        public static final int ad_play_pre_service_data = 688586830;
        public static final int ad_play_tag_place = 688586831;
        public static final int ad_play_tag_service_count = 688586832;
        public static final int ad_play_tag_service_data = 688586833;
        public static final int ad_play_tvb_qt_place = 688586834;
        public static final int ad_play_tvb_qt_service_click_count = 688586835;
        public static final int ad_play_tvb_qt_service_data = 688586836;
        public static final int ad_play_tvb_qt_service_show_count = 688586837;
        public static final int ad_sequence_service_api_version = 688586838;
        public static final int ad_subject_bg_place = 688586839;
        public static final int ad_subject_bg_service_count = 688586840;
        public static final int ad_subject_bg_service_data = 688586841;
        public static final int ad_subject_sequence_place = 688586842;
        public static final int ad_subject_sequence_service_click_count = 688586843;
        public static final int ad_subject_sequence_service_count = 688586844;
        public static final int ad_subject_sequence_service_data = 688586845;
        public static final int ad_tvb_qt_place = 688586846;
        public static final int ad_tvb_qt_service_api_version = 688586847;
        public static final int ad_tvb_qt_service_click_count = 688586848;
        public static final int ad_tvb_qt_service_data = 688586849;
        public static final int ad_tvb_qt_service_show_count = 688586850;
        public static final int ad_white_list_service = 688586851;
        public static final int album_video = 2131427399;
        public static final int app_detailUrl = 2131427404;
        public static final int app_name = 2131427406;
        public static final int app_not_found = 2131427407;
        public static final int app_setting = 2131427408;
        public static final int app_setting_withOut_area = 2131427410;
        public static final int apprec_commonlist = 2131427411;
        public static final int apprec_reclist = 2131427412;
        public static final int build_code = 2131427414;
        public static final int channel_big_data = 2131427418;
        public static final int cms_config = 2131427420;
        public static final int common_channelNo = 2131427421;
        public static final int common_lookup_more_txt = 2131427423;
        public static final int common_net_error = 2131427425;
        public static final int common_ok_btn = 2131427426;
        public static final int common_serialNo = 2131427427;
        public static final int content_empty = 2131427428;
        public static final int content_empty_try_again = 2131427429;
        public static final int current_content_not_support = 2131427430;
        public static final int current_version_not_supported = 2131427431;
        public static final int current_version_not_supported_update = 2131427432;
        public static final int data_empty_try_again = 2131427433;
        public static final int device_login = 2131427511;
        public static final int dialog_back_btn = 2131427512;
        public static final int dialog_btn_back = 2131427513;
        public static final int dialog_btn_cancel = 2131427514;
        public static final int dialog_btn_confirm = 2131427515;
        public static final int dialog_btn_continue_buy = 2131427516;
        public static final int dialog_btn_merge = 2131427518;
        public static final int dialog_btn_retry = 2131427519;
        public static final int dialog_btn_unmerge = 2131427520;
        public static final int dialog_btn_update = 2131427521;
        public static final int dialog_content_account_member_fail = 2131427522;
        public static final int dialog_content_account_mergedata = 2131427523;
        public static final int dialog_content_android_ver_low_member = 2131427524;
        public static final int dialog_content_login_fail = 2131427525;
        public static final int dialog_failed_get_content_try_again = 2131427527;
        public static final int dialog_get_film_info_failed = 2131427528;
        public static final int dialog_member_try_text_cancel = 2131427529;
        public static final int dialog_member_try_text_commit = 2131427530;
        public static final int dialog_title_account_member_fail = 2131427537;
        public static final int dialog_title_account_mergedata = 2131427538;
        public static final int dialog_title_login_fail = 2131427539;
        public static final int dialog_title_member_not_support_with_new_ver = 2131427540;
        public static final int dialog_title_member_not_support_without_new_ver = 2131427541;
        public static final int dialog_title_prompt = 2131427542;
        public static final int dialog_update_btn = 2131427543;
        public static final int dna_api_err_220001000 = 2131427544;
        public static final int dna_api_err_220001001 = 2131427545;
        public static final int dna_api_err_220001100 = 2131427546;
        public static final int dna_api_err_220001200 = 2131427547;
        public static final int dna_api_err_220001300 = 2131427548;
        public static final int dna_api_err_220001400 = 2131427549;
        public static final int dna_config_err_120000001 = 2131427550;
        public static final int dna_config_err_120000002 = 2131427551;
        public static final int dna_config_err_120000004 = 2131427552;
        public static final int dna_config_err_120000008 = 2131427553;
        public static final int dna_config_err_120000256 = 2131427554;
        public static final int dna_config_err_120000512 = 2131427555;
        public static final int dna_config_err_120001024 = 2131427556;
        public static final int dna_loading_err_92000101 = 2131427557;
        public static final int dna_p2p_err_92000100 = 2131427558;
        public static final int dna_ups_err_200000100 = 2131427559;
        public static final int dna_ups_err_200000200 = 2131427560;
        public static final int dna_ups_err_200000300 = 2131427561;
        public static final int dna_ups_err_200000400 = 2131427562;
        public static final int dna_ups_err_200000401 = 2131427563;
        public static final int dna_ups_err_200000403 = 2131427564;
        public static final int dna_ups_err_200000404 = 2131427565;
        public static final int dna_ups_err_200000408 = 2131427566;
        public static final int dna_ups_err_200000500 = 2131427567;
        public static final int dna_ups_err_200100000 = 2131427568;
        public static final int dna_ups_err_200100001 = 2131427569;
        public static final int dna_ups_err_201001000 = 2131427570;
        public static final int dna_ups_err_201001001 = 2131427571;
        public static final int dna_ups_err_201001002 = 2131427572;
        public static final int dna_ups_err_201001003 = 2131427573;
        public static final int dna_ups_err_201001004 = 2131427574;
        public static final int dna_ups_err_201002001 = 2131427575;
        public static final int dna_ups_err_201002002 = 2131427576;
        public static final int dna_ups_err_201002003 = 2131427577;
        public static final int dna_ups_err_201002004 = 2131427578;
        public static final int dna_ups_err_201002005 = 2131427579;
        public static final int dna_ups_err_201003001 = 2131427580;
        public static final int dna_ups_err_201003002 = 2131427581;
        public static final int dna_ups_err_201003003 = 2131427582;
        public static final int dna_ups_err_201003004 = 2131427583;
        public static final int dna_ups_err_201003005 = 2131427584;
        public static final int dna_ups_err_201003006 = 2131427585;
        public static final int dna_ups_err_201003007 = 2131427586;
        public static final int dna_ups_err_201003008 = 2131427587;
        public static final int dna_ups_err_201003009 = 2131427588;
        public static final int dna_ups_err_201004001 = 2131427589;
        public static final int dna_ups_err_201004002 = 2131427590;
        public static final int dna_ups_err_201004003 = 2131427591;
        public static final int dna_ups_err_201004004 = 2131427592;
        public static final int dna_ups_err_201004005 = 2131427593;
        public static final int dna_ups_err_201004006 = 2131427594;
        public static final int dna_ups_err_201004007 = 2131427595;
        public static final int dna_ups_err_201005001 = 2131427596;
        public static final int dna_ups_err_201006001 = 2131427597;
        public static final int dna_ups_err_201006003 = 2131427598;
        public static final int dna_ups_err_201010000 = 2131427599;
        public static final int dna_ups_err_201010001 = 2131427600;
        public static final int dna_ups_err_201010002 = 2131427601;
        public static final int dna_ups_err_90000100 = 2131427602;
        public static final int dna_ups_err_90000101 = 2131427603;
        public static final int dna_ups_err_90000103 = 2131427604;
        public static final int dna_ups_err_91000100 = 2131427605;
        public static final int dns_error_action_tip = 2131427606;
        public static final int domain_moretv = 2131427607;
        public static final int domain_tvmore = 2131427608;
        public static final int domain_update_host = 2131427609;
        public static final int domain_update_key = 2131427610;
        public static final int domain_update_resource = 2131427611;
        public static final int domain_update_schema = 2131427612;
        public static final int enter_other_app = 2131427613;
        public static final int error_mtop_data_error = 2131427620;
        public static final int error_mtop_http_error = 2131427621;
        public static final int error_mtop_other_error = 2131427622;
        public static final int error_network_invaild = 2131427623;
        public static final int error_res_not_exist = 2131427624;
        public static final int error_server_advert_end_yet = 2131427625;
        public static final int error_server_advert_get_error = 2131427626;
        public static final int error_server_advert_get_failed = 2131427627;
        public static final int error_server_advert_id_illegal = 2131427628;
        public static final int error_server_advert_not_exists = 2131427629;
        public static final int error_server_advert_not_start = 2131427630;
        public static final int error_server_cache_over_expire = 2131427631;
        public static final int error_server_data_from_illegal = 2131427632;
        public static final int error_server_device_not_found = 2131427633;
        public static final int error_server_error = 2131427634;
        public static final int error_server_fail = 2131427635;
        public static final int error_server_frobidden = 2131427636;
        public static final int error_server_invalid_params = 2131427637;
        public static final int error_server_no_api = 2131427638;
        public static final int error_server_no_errorcode = 2131427639;
        public static final int error_server_request_frequenly = 2131427640;
        public static final int error_server_site_device_black_limit = 2131427641;
        public static final int error_server_site_get_error = 2131427642;
        public static final int error_server_site_get_failed = 2131427643;
        public static final int error_server_site_id_illegal = 2131427644;
        public static final int error_server_site_not_exists = 2131427645;
        public static final int error_server_site_not_match = 2131427646;
        public static final int error_server_site_query_illegal = 2131427647;
        public static final int error_server_site_type_illegal = 2131427648;
        public static final int error_server_site_uuid_black_limit = 2131427649;
        public static final int error_server_sys = 2131427650;
        public static final int error_server_system_info_illegal = 2131427651;
        public static final int error_server_timestamp = 2131427652;
        public static final int error_server_timestamp_over_time = 2131427653;
        public static final int error_server_unknown = 2131427654;
        public static final int error_server_unsupportrequestmethod = 2131427655;
        public static final int error_server_url_format = 2131427656;
        public static final int error_server_uuid_black_limit = 2131427657;
        public static final int error_server_uuid_empty = 2131427658;
        public static final int error_server_uuid_verify_failed = 2131427659;
        public static final int error_server_uuid_white_limit = 2131427660;
        public static final int error_server_version_fail = 2131427661;
        public static final int error_server_youku_http_exception = 2131427662;
        public static final int error_server_youku_net_exception = 2131427663;
        public static final int error_server_youku_other_exception = 2131427664;
        public static final int error_server_youku_rsp_empty = 2131427665;
        public static final int error_server_youku_url_invalid = 2131427666;
        public static final int error_tips_account = 2131427667;
        public static final int error_tips_audit = 2131427668;
        public static final int error_tips_copyright = 2131427669;
        public static final int error_tips_normal = 2131427670;
        public static final int error_tips_offline = 2131427671;
        public static final int error_tips_other = 2131427672;
        public static final int error_tips_reboot = 2131427673;
        public static final int error_tips_system_player = 2131427674;
        public static final int error_tips_system_player_path = 2131427675;
        public static final int error_tips_transcoding = 2131427676;
        public static final int error_vip_share_limited_desc = 2131427677;
        public static final int error_vip_share_limited_title = 2131427678;
        public static final int error_youku_ups_exception_stream_empty = 2131427679;
        public static final int error_youku_ups_exception_stream_fail = 2131427680;
        public static final int fail_get_server_data = 2131427681;
        public static final int failed_update_content_try_again = 2131427682;
        public static final int feedback_log_record_timeout = 2131427700;
        public static final int feedback_log_record_timeout_continue = 2131427701;
        public static final int feedback_log_record_timeout_upload = 2131427702;
        public static final int full_screen_to_skip_ad = 2131427725;
        public static final int goods_similar_abDistribute = 2131427726;
        public static final int goto_login = 2131427727;
        public static final int home_otherWatch = 2131427730;
        public static final int interest_filter = 2131427735;
        public static final int key_carouselDate_suffix = 688587040;
        public static final int key_carouselRound_suffix = 688587041;
        public static final int key_loginaccount_uid = 2131427743;
        public static final int key_manual_change_definition = 2131427744;
        public static final int key_moretv = 2131427745;
        public static final int key_tencent_log_output_switch = 2131427746;
        public static final int key_tvmore = 2131427747;
        public static final int kids_rhymes_recommend = 2131427776;
        public static final int launcher_exit = 2131427779;
        public static final int live_channelUrl = 2131427783;
        public static final int live_match_date_list = 2131427787;
        public static final int live_program_list = 2131427788;
        public static final int location_info = 2131427795;
        public static final int location_info_params = 2131427796;
        public static final int media_ad_click_after_close_ad = 2131427798;
        public static final int media_ad_click_close_ad = 2131427799;
        public static final int media_ad_click_see_detail = 2131427800;
        public static final int media_ad_click_vip_no_ad = 2131427801;
        public static final int media_ad_remain_txt_with_minute = 2131427802;
        public static final int media_ad_remain_txt_with_seconds = 2131427803;
        public static final int media_ad_text_vip_no_ad = 2131427804;
        public static final int media_custom_error_NETWORK_OTHER = 2131427805;
        public static final int media_custom_error_NO_AUTHORITY = 2131427806;
        public static final int media_custom_error_SEVER_CALLBACK_ERROR = 2131427807;
        public static final int media_custom_error_SEVER_ERROR = 2131427808;
        public static final int media_custom_error_bad_authentication = 2131427809;
        public static final int media_custom_error_get_video_fail = 2131427810;
        public static final int media_custom_error_no_video = 2131427811;
        public static final int media_error_account = 2131427812;
        public static final int media_error_auth = 2131427813;
        public static final int media_error_data = 2131427814;
        public static final int media_error_drm_auth = 2131427815;
        public static final int media_error_drm_init = 2131427816;
        public static final int media_error_drm_other = 2131427817;
        public static final int media_error_drm_server = 2131427818;
        public static final int media_error_filed = 2131427819;
        public static final int media_error_filesystem_error = 2131427820;
        public static final int media_error_from = 2131427821;
        public static final int media_error_internal_error = 2131427822;
        public static final int media_error_io = 2131427823;
        public static final int media_error_malformed = 2131427824;
        public static final int media_error_mtop_NoData = 2131427825;
        public static final int media_error_mtop_NoOnlineResource = 2131427826;
        public static final int media_error_mtop_NoSupportedNormalResource = 2131427827;
        public static final int media_error_mtop_NoSupportedResource = 2131427828;
        public static final int media_error_mtop_NoSupportedTrialResource = 2131427829;
        public static final int media_error_mtop_VideoNotExist = 2131427830;
        public static final int media_error_mtop_VideoOffline = 2131427831;
        public static final int media_error_mtop_dianshiju_no_buy = 2131427832;
        public static final int media_error_native_player = 2131427833;
        public static final int media_error_server_died = 2131427834;
        public static final int media_error_source = 2131427835;
        public static final int media_error_source_401 = 2131427836;
        public static final int media_error_source_403 = 2131427837;
        public static final int media_error_source_404 = 2131427838;
        public static final int media_error_source_408 = 2131427839;
        public static final int media_error_source_4xx = 2131427840;
        public static final int media_error_source_5XX = 2131427841;
        public static final int media_error_system_player = 2131427842;
        public static final int media_error_time_out = 2131427843;
        public static final int media_error_unkonwn = 2131427844;
        public static final int media_error_unsupported = 2131427845;
        public static final int merge_local_mac_data_to_remote = 2131427857;
        public static final int message_list = 2131427859;
        public static final int mpay_goods_detail_close_notice = 2131427865;
        public static final int mpay_goods_detail_notice = 2131427866;
        public static final int mpay_goods_empty = 2131427867;
        public static final int mpay_kindly_reminder = 2131427868;
        public static final int mpay_origin_price = 2131427869;
        public static final int mpay_qrcode_load_failed = 2131427870;
        public static final int mpay_qrcode_timeout = 2131427871;
        public static final int mpay_request_error = 2131427872;
        public static final int mpay_scan_by_wx = 2131427873;
        public static final int mpay_scan_by_wx_success = 2131427874;
        public static final int mpay_scan_notice = 2131427875;
        public static final int mpay_service_protocol = 2131427876;
        public static final int mpay_single_page_title = 2131427877;
        public static final int mpay_single_pay_price_prefix = 2131427878;
        public static final int mpay_single_pay_unit_day = 2131427879;
        public static final int mpay_single_pay_unit_yuan = 2131427880;
        public static final int mpay_single_valid_time_prefix = 2131427881;
        public static final int mtop_err_coupon_fail = 2131427882;
        public static final int mtop_err_creat_order_fail = 2131427883;
        public static final int mtop_err_data_error = 2131427884;
        public static final int mtop_err_fileid_invalid = 2131427885;
        public static final int mtop_err_from_invalid = 2131427886;
        public static final int mtop_err_get_deviceid_fail = 2131427887;
        public static final int mtop_err_get_url_fail = 2131427888;
        public static final int mtop_err_http_error = 2131427889;
        public static final int mtop_err_msg_no_authority = 2131427890;
        public static final int mtop_err_network_error = 2131427891;
        public static final int mtop_err_no_data = 2131427892;
        public static final int mtop_err_no_online_resource = 2131427893;
        public static final int mtop_err_no_supported_normal_resource = 2131427894;
        public static final int mtop_err_no_supported_resource = 2131427895;
        public static final int mtop_err_no_supported_trial_resource = 2131427896;
        public static final int mtop_err_other = 2131427897;
        public static final int mtop_err_server_fail = 2131427898;
        public static final int mtop_err_video_not_exist = 2131427899;
        public static final int mtop_err_video_offline = 2131427900;
        public static final int mtop_hunan_BO = 2131427901;
        public static final int mtop_hunan_ali_server_error = 2131427902;
        public static final int mtop_hunan_need_buy = 2131427903;
        public static final int mtop_hunan_need_login = 2131427904;
        public static final int mtop_hunan_network_timeout = 2131427905;
        public static final int mtop_hunan_not_login = 2131427906;
        public static final int mtop_hunan_other = 2131427907;
        public static final int mtop_hunan_other_login = 2131427908;
        public static final int mtop_hunan_server_not_available = 2131427909;
        public static final int mtop_qiyi_auth_fail = 2131427910;
        public static final int mtop_qiyi_param_license = 2131427911;
        public static final int mtop_qiyi_param_program = 2131427912;
        public static final int mtop_qiyi_server_failed = 2131427913;
        public static final int mtop_server_404 = 2131427914;
        public static final int mtop_server_internel = 2131427915;
        public static final int music_featured_album_detail = 2131427916;
        public static final int music_featured_album_list = 2131427917;
        public static final int music_home_page = 2131427918;
        public static final int music_home_page_version = 2131427919;
        public static final int music_hot_singer = 2131427920;
        public static final int music_programSite = 2131427921;
        public static final int music_ranking_list = 2131427922;
        public static final int music_station_list = 2131427923;
        public static final int music_station_list_info = 2131427924;
        public static final int need_sync_account_data = 2131427925;
        public static final int netdialog_msg = 2131427926;
        public static final int netdialog_setting = 2131427927;
        public static final int netdialog_title = 2131427928;
        public static final int network_connection_unusual = 2131427929;
        public static final int network_error_action_tip = 2131427930;
        public static final int news_info_subjects = 2131427931;
        public static final int page_detail_by_all = 2131427932;
        public static final int path_ab_test = 2131427937;
        public static final int people_also_like = 2131427938;
        public static final int player_error_f100 = 2131427940;
        public static final int player_error_f101 = 2131427941;
        public static final int player_error_f102 = 2131427942;
        public static final int player_error_f104 = 2131427943;
        public static final int player_error_f105 = 2131427944;
        public static final int player_error_f106 = 2131427945;
        public static final int player_error_f107 = 2131427946;
        public static final int player_error_f112 = 2131427947;
        public static final int player_error_f201 = 2131427948;
        public static final int player_error_f202 = 2131427949;
        public static final int player_error_f203 = 2131427950;
        public static final int player_error_f204 = 2131427951;
        public static final int player_error_f206 = 2131427952;
        public static final int player_error_f207 = 2131427953;
        public static final int player_error_f208 = 2131427954;
        public static final int player_init_error = 2131427955;
        public static final int player_server_connect_error = 2131427956;
        public static final int player_server_connect_ok = 2131427957;
        public static final int player_server_error_action_tip = 2131427958;
        public static final int playersdk_mid_ad_tips = 2131427959;
        public static final int poster_collect_delete_all = 2131427960;
        public static final int poster_collect_delete_dialog_no = 2131427961;
        public static final int poster_collect_delete_dialog_titile = 2131427962;
        public static final int poster_collect_delete_dialog_yes = 2131427963;
        public static final int poster_collect_delete_one = 2131427964;
        public static final int poster_collect_title_info_delete = 2131427965;
        public static final int poster_collect_title_info_normal = 2131427966;
        public static final int prefecture_match_date = 2131427979;
        public static final int prefecture_match_list = 2131427980;
        public static final int recagi_detail_relevance = 2131427991;
        public static final int recommend_live = 2131427992;
        public static final int register_num = 2131427993;
        public static final int search_association_keywords = 2131427997;
        public static final int search_bestv_association_keywords = 2131427998;
        public static final int search_bestv_content = 2131427999;
        public static final int search_bestv_hotkey = 2131428000;
        public static final int search_bestv_pinyin_result = 2131428001;
        public static final int search_content = 2131428002;
        public static final int search_hotkey = 2131428006;
        public static final int search_pinyin_result = 2131428007;
        public static final int service_account_get_info = 2131428017;
        public static final int service_account_logout = 2131428018;
        public static final int service_case_getTemp = 2131428019;
        public static final int service_channel_group = 2131428020;
        public static final int service_channel_group_version_num = 2131428021;
        public static final int service_find_tv_channel_item = 2131428022;
        public static final int service_generate_secret_key = 2131428023;
        public static final int service_get_homePage_recommend = 2131428024;
        public static final int service_get_moretv_authority = 2131428025;
        public static final int service_get_order = 2131428026;
        public static final int service_get_support_member = 2131428027;
        public static final int service_member_pay = 2131428028;
        public static final int service_pay_login_qrcode = 2131428029;
        public static final int service_position = 2131428030;
        public static final int service_recommendation = 2131428031;
        public static final int service_refresh_access_token = 2131428032;
        public static final int service_request_program_update_list = 2131428033;
        public static final int service_single_pay = 2131428034;
        public static final int service_tencent_account_login_sync = 2131428035;
        public static final int service_user_report_create_qrcode = 2131428036;
        public static final int site_tree = 2131428160;
        public static final int sport_danmu_voice_damu = 2131428161;
        public static final int sport_live = 2131428162;
        public static final int sport_live_danmu = 2131428167;
        public static final int sport_live_match_statisticUrl = 2131428175;
        public static final int sport_live_support_add = 2131428178;
        public static final int sport_live_support_count = 2131428179;
        public static final int sport_match_data_update = 2131428180;
        public static final int sport_match_detail = 2131428181;
        public static final int sub_play_toseeing = 2131428206;
        public static final int subjects_infos = 2131428217;
        public static final int theatre_detail_movies_offline = 2131428251;
        public static final int time_sync = 2131428252;
        public static final int tip_unconnect_network = 2131428265;
        public static final int title_router_open_fail = 2131428266;
        public static final int toast_acount_login_success = 2131428267;
        public static final int unified_image_tag = 2131428272;
        public static final int ups_ptoken_no_valid = 2131428273;
        public static final int ups_vip_device_limited = 2131428274;
        public static final int url_netMonitor = 2131428275;
        public static final int user_data_copy = 2131428286;
        public static final int vod_actor_news = 2131428288;
        public static final int vod_actor_relevance = 2131428289;
        public static final int vod_actor_weibo = 2131428290;
        public static final int vod_danmu_datavalid = 2131428291;
        public static final int vod_danmu_livedata = 2131428292;
        public static final int vod_danmu_liveplayinfo = 2131428293;
        public static final int vod_danmu_proglist = 2131428294;
        public static final int vod_danmu_voddata = 2131428295;
        public static final int vod_detail_doubanUrl = 2131428296;
        public static final int vod_detail_progquarter = 2131428297;
        public static final int vod_detail_programcast = 2131428298;
        public static final int vod_guess_u_like = 2131428299;
        public static final int vod_home_recommend_list = 2131428300;
        public static final int vod_listProg_bianpai = 2131428301;
        public static final int vod_listProg_guessLike = 2131428302;
        public static final int vod_listProg_mvsubject_list = 2131428303;
        public static final int vod_listProg_mvtoprank_list = 2131428304;
        public static final int vod_listProg_mvtoprank_time = 2131428305;
        public static final int vod_listProg_other = 2131428306;
        public static final int vod_listProg_singer = 2131428307;
        public static final int vod_liveDetail = 2131428308;
        public static final int vod_liveStatus = 2131428309;
        public static final int vod_music_personalized_recommend = 2131428310;
        public static final int vod_prog_addExtend = 2131428313;
        public static final int vod_prog_getExtend = 2131428314;
        public static final int vod_programRelevance = 2131428316;
        public static final int vod_programSite = 2131428317;
        public static final int vod_retrieval_list = 2131428323;
        public static final int vod_retrieval_site = 2131428324;
        public static final int vod_subject = 2131428325;
        public static final int vod_tagprog_add = 2131428326;
        public static final int vod_tagprog_delete = 2131428327;
        public static final int vod_tagprog_list = 2131428328;
        public static final int vod_tagprog_subtimes = 2131428329;
        public static final int vod_toprank_proglist = 2131428330;
        public static final int voduc_detail_usercomment = 2131428331;
        public static final int voduc_detail_usertag = 2131428332;
        public static final int webcast_listProg = 2131428334;
        public static final int webcast_listProg_preview = 2131428335;
        public static final int webcast_secondLevel_listProg = 2131428336;
        public static final int weiboUrl = 2131428337;
        public static final int xad_ad_tip_str = 2131428338;
		public static final int ad_channel_place = 0x290b004a;
		public static final int ad_channel_service_api_version = 0x290b004b;
		public static final int ad_channel_service_click_count = 0x290b004c;
		public static final int ad_channel_service_data = 0x290b004d;
		public static final int ad_channel_service_show_count = 0x290b004e;
		public static final int ad_config = 0x7f0b004a;
		public static final int ad_detail_open_place = 0x290b0050;
		public static final int ad_detail_open_service_api_version = 0x290b0051;
		public static final int ad_detail_open_service_click_count = 0x290b0052;
		public static final int ad_detail_open_service_data = 0x290b0053;
		public static final int ad_detail_open_service_show_count = 0x290b0054;
		public static final int ad_detail_place = 0x290b0055;
		public static final int ad_detail_service_api_version = 0x290b0056;
		public static final int ad_detail_service_click_count = 0x290b0057;
		public static final int ad_detail_service_data = 0x290b0058;
		public static final int ad_detail_service_show_count = 0x290b0059;
		public static final int ad_history_place = 0x290b005a;
		public static final int ad_history_service_api_version = 0x290b005b;
		public static final int ad_history_service_click_count = 0x290b005c;
		public static final int ad_history_service_data = 0x290b005d;
		public static final int ad_history_service_show_count = 0x290b005e;
		public static final int ad_launcher = 0x7f0b004b;
		public static final int ad_launcher_place = 0x290b0060;
		public static final int ad_launcher_service_api_version = 0x290b0061;
		public static final int ad_launcher_service_click_count = 0x290b0062;
		public static final int ad_launcher_service_data = 0x290b0063;
		public static final int ad_launcher_service_show_count = 0x290b0064;
		public static final int ad_list_page_place = 0x290b0065;
		public static final int ad_list_page_service_api_version = 0x290b0066;
		public static final int ad_list_page_service_click_count = 0x290b0067;
		public static final int ad_list_page_service_data = 0x290b0068;
		public static final int ad_list_page_service_show_count = 0x290b0069;
		public static final int ad_live_webcast_place = 0x290b006a;
		public static final int ad_live_webcast_service_count = 0x290b006b;
		public static final int ad_live_webcast_service_data = 0x290b006c;
		public static final int ad_member_banner_place = 0x290b006d;
        public static final int ad_member_banner_service_api_version = 0x290b006e;
        public static final int ad_member_banner_service_click_count = 0x290b006f;
        public static final int ad_member_banner_service_data = 0x290b0070;
        public static final int ad_member_banner_service_show_count = 0x290b0071;
		public static final int ad_member_jump_config = 0x7f0b004c;
		public static final int ad_play_exit_place = 0x290b0073;
		public static final int ad_play_exit_service_count = 0x290b0074;
		public static final int ad_play_exit_service_count_click = 0x290b0075;
		public static final int ad_play_exit_service_data = 0x290b0076;
		public static final int ad_play_pause_place = 0x290b0077;
		public static final int ad_play_pause_service_count = 0x290b0078;
		public static final int ad_play_pause_service_data = 0x290b0079;
		public static final int ad_play_pre_place = 0x290b007a;
		public static final int ad_play_pre_service_count = 0x290b007b;
		public static final int ad_play_pre_service_data = 0x290b007c;
		public static final int ad_play_tag_place = 0x290b007d;
		public static final int ad_play_tag_service_count = 0x290b007e;
		public static final int ad_play_tag_service_data = 0x290b007f;
		public static final int ad_play_tvb_qt_place = 0x290b0080;
		public static final int ad_play_tvb_qt_service_click_count = 0x290b0081;
		public static final int ad_play_tvb_qt_service_data = 0x290b0082;
		public static final int ad_play_tvb_qt_service_show_count = 0x290b0083;
		public static final int ad_screen_saver_place = 0x290b0084;
		public static final int ad_screen_saver_service_data = 0x290b0085;
		public static final int ad_search_place = 0x290b0086;
		public static final int ad_search_service_api_version = 0x290b0087;
		public static final int ad_search_service_click_count = 0x290b0088;
		public static final int ad_search_service_data = 0x290b0089;
		public static final int ad_search_service_show_count = 0x290b008a;
		
		public static final int ad_sequence_service_api_version = 0x290b008b;
		
		public static final int ad_subject_bg_place = 0x290b008c;
		public static final int ad_subject_bg_service_count = 0x290b008d;
		public static final int ad_subject_bg_service_data = 0x290b008e;		
		public static final int ad_subject_sequence_place = 0x290b008f;
		public static final int ad_subject_sequence_service_click_count = 0x290b0090;
		public static final int ad_subject_sequence_service_count = 0x290b0091;
		public static final int ad_subject_sequence_service_data = 0x290b0092;
		
		public static final int ad_tvb_qt_place = 0x290b0093;
		public static final int ad_tvb_qt_service_api_version = 0x290b0094;
		public static final int ad_tvb_qt_service_click_count = 0x290b0095;
		public static final int ad_tvb_qt_service_data = 0x290b0096;
		public static final int ad_tvb_qt_service_show_count = 0x290b0097;
		public static final int ad_white_list_service = 0x290b0098;
        public static final int build_code = 0x7f0b005e;
        
        public static final int account_center = 0x7f0b0011;
        public static final int account_collect = 0x7f0b0012;
        public static final int account_message = 0x7f0b001a;
        public static final int account_personal_account = 0x7f0b001b;
        public static final int account_previewliving_toast = 0x7f0b001c;
        public static final int account_reviewing_toast = 0x7f0b001d;
        public static final int account_special_topic_collect = 0x7f0b001f;
        public static final int account_star_attention = 0x7f0b0020;
        public static final int account_tag_subscription = 0x7f0b0021;
        public static final int account_text_add = 0x7f0b0022;
        public static final int account_text_closesync_close = 0x7f0b0023;
        public static final int account_text_closesync_open = 0x7f0b0024;
        public static final int account_text_select_title = 0x7f0b0025;
        public static final int account_text_suggest_back = 0x7f0b0026;
        public static final int dialog_tip_star_attention = 0x7f0b00d9;
        public static final int dialog_tip_subscribe_anchor = 0x7f0b00db;
        public static final int dialog_tip_sky_class = 0x7f0b00d8;
        public static final int delete_btn_subcribe_anchor = 0x7f0b0076;
        public static final int delete_btn_star_attention = 0x7f0b0075;
        public static final int delete_btn_sky_class = 0x7f0b0074;
        public static final int account_tv_reservation = 0x7f0b0027;
		
		public static final int account_get_login_config = 0x7f0b0017;
		public static final int account_get_login_qrcode = 0x7f0b0018;
		public static final int account_get_youku_cp_info = 0x7f0b0019;
		public static final int account_delete_dialog_confirm = 0x7f0b0014;
		public static final int account_delete_dialog_cancel = 0x7f0b0013;
		public static final int account_delete_dialog_content = 0x7f0b0015;
		public static final int account_delete_dialog_title = 0x7f0b0016;
		
		public static final int account_snm_account_id = 0x7f0b001e;
		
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
		
		public static final int dialog_tip_program_collect = 0x7f0b00d5;
		public static final int dialog_tip_short_video_collect = 0x7f0b00d7;
		public static final int dialog_tip_subject_collect = 0x7f0b00da;
		public static final int apprec_commonlist = 0x7f0b005b;
		public static final int apprec_reclist = 0x7f0b005c;
		public static final int delete_btn_record = 0x7f0b0072;
		public static final int delete_btn_short_video = 0x7f0b0073;
		
		public static final int dialog_tip_program_history = 0x7f0b00d6;

        public static final int KEY_FLAG_EAGLE_EXPLORE = 0x7f0b0009;
        public static final int KEY_APP_FIRST_ENTER = 0x7f0b0008;
        public static final int UPDATE_NEW_VERSTION = 0x7f0b000d;
        
        public static final int app_setting_name = 0x7f0b0059;
        
        public static final int _director = 0x7f0b000e;
        public static final int _everybady = 0x7f0b000f;
        public static final int access_token_invalid = 0x7f0b0010;
		
		public static final int APP_CONTACT_CUSTOMER = 0x7f0b0000;
		
		public static final int APP_INSTALL_NOW = 0x7f0b0001;
		public static final int APP_INSTALL_TITLE = 0x7f0b0002;
		public static final int APP_UPDATE_HAS_NEW = 0x7f0b0003;
		public static final int APP_UPDATE_IGNORE = 0x7f0b0004;
		public static final int APP_UPDATE_NOW = 0x7f0b0005;
		public static final int APP_UPDATE_NO_REMIND = 0x7f0b0006;
		public static final int APP_UPDATE_NO_REMIND_VERSION = 0x7f0b0007;

		public static final int UPDATE_FLAG_ALREADY_SHOWN_GUIDE = 0x7f0b000a;
		public static final int UPDATE_FLAG_FORCE = 0x7f0b000b;
		public static final int UPDATE_FLAG_GUIDE_IMAGES_DOWNLOADED = 0x7f0b000c;
		
		public static final int dialog_title_account_mergedata = 0x7f0b00dd;

		public static final int dna_api_err_220001400 = 0x7f0b00e8;
		public static final int dna_api_err_220001300 = 0x7f0b00e7;
		public static final int dna_api_err_220001200 = 0x7f0b00e6;
		public static final int dna_api_err_220001100 = 0x7f0b00e5;
		public static final int dna_api_err_220001001 = 0x7f0b00e4;
		public static final int dna_api_err_220001000 = 0x7f0b00e3;

		public static final int dialog_member_try_text_commit = 0x7f0b00d4;
		public static final int dialog_member_try_text_cancel = 0x7f0b00d3;

		public static final int dna_loading_err_92000101 = 0x7f0b00f0;
		
		public static final int dna_ups_err_200100001 = 0x7f0b00fc;
		/**
		 * Server error code
		 */
		public static final int error_mtop_data_error = 0x7f0b012f;
		public static final int error_res_not_exist = 0x7f0b0133;
		public static final int error_mtop_http_error = 0x7f0b0130;
		public static final int error_mtop_other_error = 0x7f0b0131;
		public static final int error_server_advert_get_error = 0x7f0b0135;
		public static final int error_server_advert_end_yet = 0x7f0b0134;
		/**
		 * Content empty
		 */
		public static final int content_empty = 0x7f0b006c;
		public static final int content_empty_try_again = 0x7f0b006d;

        public static final int channel_big_data = 0x7f0b0062;
        
        public static final int dna_ups_err_200000300 = 0x7f0b00f4;
        public static final int dna_ups_err_200000200 = 0x7f0b00f3;

        public static final int album_video = 0x7f0b004e;

        public static final int carousel_channel_offline = 0x7f0b0061;

		public static final int address = 0x7f0b004d;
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
		public static final int app_setting_withOut_area = 0x7f0b005a;
		public static final int btn_delete_all = 0x7f0b005d;
		public static final int button_back = 0x7f0b005f;
		public static final int button_ok = 0x7f0b0060;
		public static final int clear_all = 0x7f0b0063;
		public static final int cms_config = 0x7f0b0064;
		public static final int common_channelNo = 0x7f0b0065;
		public static final int common_filter_wall_null_text = 0x7f0b0066;
		public static final int common_lookup_more_txt = 0x7f0b0067;
		public static final int common_net_content_error = 0x7f0b0068;
		public static final int common_net_error = 0x7f0b0069;
		public static final int common_ok_btn = 0x7f0b006a;
		public static final int common_serialNo = 0x7f0b006b;
		public static final int current_content_not_support = 0x7f0b006e;
		public static final int current_version_not_supported = 0x7f0b006f;
		public static final int current_version_not_supported_update = 0x7f0b0070;
		public static final int data_empty_try_again = 0x7f0b0071;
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
		public static final int detail_loadad_skip_tips = 0x290b00df;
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
		public static final int dialog_title_account_member_fail = 0x7f0b00dc;
		public static final int dialog_title_login_fail = 0x7f0b00de;
		public static final int dialog_title_member_not_support_with_new_ver = 0x7f0b00df;
		public static final int dialog_title_member_not_support_without_new_ver = 0x7f0b00e0;
		public static final int dialog_title_prompt = 0x7f0b00e1;
		public static final int dialog_update_btn = 0x7f0b00e2;
		public static final int dna_config_err_120000001 = 0x7f0b00e9;
		public static final int dna_config_err_120000002 = 0x7f0b00ea;
		public static final int dna_config_err_120000004 = 0x7f0b00eb;
		public static final int dna_config_err_120000008 = 0x7f0b00ec;
		public static final int dna_config_err_120000256 = 0x7f0b00ed;
		public static final int dna_config_err_120000512 = 0x7f0b00ee;
		public static final int dna_config_err_120001024 = 0x7f0b00ef;
		public static final int dna_p2p_err_92000100 = 0x7f0b00f1;
		public static final int dna_ups_err_200000100 = 0x7f0b00f2;
		public static final int dna_ups_err_200000400 = 0x7f0b00f5;
		public static final int dna_ups_err_200000401 = 0x7f0b00f6;
		public static final int dna_ups_err_200000403 = 0x7f0b00f7;
		public static final int dna_ups_err_200000404 = 0x7f0b00f8;
		public static final int dna_ups_err_200000408 = 0x7f0b00f9;
		public static final int dna_ups_err_200000500 = 0x7f0b00fa;
		public static final int dna_ups_err_200100000 = 0x7f0b00fb;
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
		public static final int error_network_invaild = 0x7f0b0132;
    }

    public static final class dimen {
        public static final int dialog_bottom_padding = 2131099648;
        public static final int dialog_button_gap = 2131099649;
        public static final int dialog_button_height = 2131099650;
        public static final int dialog_button_textsize = 2131099651;
        public static final int dialog_button_width = 2131099652;
        public static final int dialog_content_gap = 2131099653;
        public static final int dialog_content_textsize = 2131099654;
        public static final int dialog_content_title_bottom_padding = 2131099655;
        public static final int dialog_content_width = 2131099656;
        public static final int dialog_icon_margin_right = 2131099657;
        public static final int dialog_icon_size = 2131099658;
        public static final int dialog_item_gap = 2131099659;
        public static final int dialog_item_line_gap = 2131099660;
        public static final int dialog_left_padding = 2131099661;
        public static final int dialog_message_max_height = 2131099662;
        public static final int dialog_message_min_height = 2131099663;
        public static final int dialog_message_right_padding = 2131099664;
        public static final int dialog_right_padding = 2131099665;
        public static final int dialog_subtitle_textsize = 2131099666;
        public static final int dialog_title_textsize = 2131099667;
        public static final int dialog_titles_gap = 2131099668;
        public static final int dialog_top_padding = 2131099669;
        public static final int dialog_width = 2131099670;
        public static final int media_ad_hint_textSize = 2131099671;
        public static final int media_ad_remain_textSize_small = 2131099672;
        public static final int media_ad_view_margin_10px = 2131099673;
        public static final int media_ad_view_margin_20px = 2131099674;
        public static final int media_ad_view_margin_28px = 2131099675;
        public static final int media_img_icon_height = 2131099676;
        public static final int media_img_icon_margin_text = 2131099677;
        public static final int media_img_icon_width = 2131099678;
        public static final int media_pause_height = 2131099679;
        public static final int media_pause_width = 2131099680;
        public static final int menu_focus_drawable_height = 2131099681;
        public static final int menu_focus_drawable_width = 2131099682;
        public static final int menu_item_width = 2131099683;
        public static final int network_detect_drawable_height = 2131099684;
        public static final int network_detect_drawable_width = 2131099685;
        public static final int network_detect_failed_drawable_height = 2131099686;
        public static final int network_detect_failed_drawable_width = 2131099687;
        public static final int network_diagnos_detect_size = 2131099688;
        public static final int pause_ad_height = 2131099689;
        public static final int pause_ad_view_height = 2131099690;
        public static final int pause_ad_view_width = 2131099691;
        public static final int pause_ad_width = 2131099692;
        public static final int register_num_mright = 2131099693;
        public static final int register_num_mtop = 2131099694;
        public static final int register_num_text_size = 2131099695;
        public static final int toast_icon_large_size = 2131099696;
        public static final int toast_icon_normal_size = 2131099697;
        public static final int toast_icon_padding = 2131099698;
        public static final int toast_normal_height = 2131099699;
        public static final int toast_normal_text_left_padding = 2131099700;
        public static final int toast_normal_text_max_width = 2131099701;
        public static final int toast_normal_text_min_width = 2131099702;
        public static final int toast_normal_text_right_padding = 2131099703;
        public static final int toast_notification_text_gap = 2131099704;
        public static final int toast_notification_text_left_padding = 2131099705;
        public static final int toast_notification_text_max_width = 2131099706;
        public static final int toast_notification_text_min_width = 2131099707;
        public static final int toast_notification_text_right_padding = 2131099708;
        public static final int toast_text_large_size = 2131099709;
        public static final int toast_text_normal_size = 2131099710;
        public static final int toast_text_small_size = 2131099711;
        public static final int toast_tip_text_left_padding = 2131099712;
        public static final int toast_tip_text_max_width = 2131099713;
        public static final int toast_tip_text_min_width = 2131099714;
        public static final int toast_tip_text_right_padding = 2131099715;
        public static final int toast_volume_height = 2131099716;
        public static final int toast_volume_trance_height = 2131099717;
        public static final int toast_volume_width = 2131099718;
        public static final int xadsdk_sp_15 = 2131099719;
        public static final int yingshi_dp_4 = 2131099720;
        public static final int yingshi_dp_8 = 2131099721;
        public static final int yingshi_sp_16 = 2131099722;
    }

    public static final class drawable {
        public static final int account_avatardefault = 2131165184;
        public static final int ad_common_bg = 2131165187;
        public static final int ad_icon_ok = 2131165188;
        public static final int ad_icon_right = 2131165189;
        public static final int ad_tip_bg = 2131165190;
        public static final int bg_login = 2131165195;
        public static final int btn_movie_collection_focused_bg = 2131165202;
        public static final int btn_movie_collection_normal_bg = 2131165203;
        public static final int channel_list_head_item_filter_focused = 2131165205;
        public static final int channel_list_head_item_filter_normal = 2131165206;
        public static final int channel_list_head_item_focused_bg = 2131165207;
        public static final int channel_list_head_item_normal_bg = 2131165208;
        public static final int channel_list_head_item_search_focused = 2131165209;
        public static final int channel_list_head_item_search_normal = 2131165210;
        public static final int common_actors_focused = 2131165227;
        public static final int common_actors_shadow = 2131165228;
        public static final int common_bg_list_disabled = 2131165229;
        public static final int common_bg_list_normal = 2131165230;
        public static final int common_btn_switch_bg = 2131165232;
        public static final int common_btn_switch_off = 2131165233;
        public static final int common_btn_switch_on = 2131165234;
        public static final int common_circle_focus = 2131165235;
        public static final int common_circle_normal = 2131165236;
        public static final int common_default_item_logo = 2131165238;
        public static final int common_edit_bg = 2131165239;
        public static final int common_focus = 2131165240;
        public static final int common_history_tag_new = 2131165241;
        public static final int common_icon_guess_try = 2131165255;
        public static final int common_icon_menu = 2131165256;
        public static final int common_img_brand_unnormal = 2131165258;
        public static final int common_img_unnormal = 2131165260;
        public static final int common_item_shadow = 2131165261;
        public static final int common_list_item_shadow = 2131165263;
        public static final int common_list_item_shadow_focused = 2131165264;
        public static final int common_normal_focused = 2131165267;
        public static final int common_normal_list_shadow = 2131165268;
        public static final int common_normal_shadow = 2131165269;
        public static final int common_poster_title_mask_left = 2131165282;
        public static final int common_poster_title_mask_right = 2131165283;
        public static final int common_scrollbar_bar = 2131165284;
        public static final int common_scrollbar_bg = 2131165285;
        public static final int common_tiles_focused_shadow = 2131165292;
        public static final int common_un_focus = 2131165293;
        public static final int common_user_avatar_login = 2131165294;
        public static final int def_btn_focused_bg = 2131165295;
        public static final int def_btn_normal_bg = 2131165296;
        public static final int detail_ad_top_shadow_focused = 688324654;
        public static final int detail_ad_top_shadow_normal = 688324655;
        public static final int detail_episode_bg_mormal = 2131165299;
        public static final int dialog_content_bg = 2131165304;
        public static final int dialog_dream_btn_normal_bg = 2131165305;
        public static final int down_arrow_icon = 2131165306;
        public static final int favorite_focused = 2131165307;
        public static final int favorite_normal = 2131165308;
        public static final int favorited_focused = 2131165309;
        public static final int favorited_normal = 2131165310;
        public static final int favourite_icon = 2131165311;
        public static final int filter_choices_btn_focused = 2131165312;
        public static final int filter_choices_btn_normal = 2131165313;
        public static final int filter_choices_btn_pressed = 2131165314;
        public static final int gallery_down = 2131165318;
        public static final int gallery_up = 2131165319;
        public static final int ic_menu_delete = 2131165339;
        public static final int ic_notify_message = 2131165342;
        public static final int ic_notify_update = 2131165343;
        public static final int ic_ok_normal = 2131165344;
        public static final int ic_play_focused = 2131165345;
        public static final int ic_tips_menu = 2131165355;
        public static final int ic_video = 2131165356;
        public static final int icon_mpay_okkey = 2131165375;
        public static final int icon_play = 2131165376;
        public static final int indicator_navi_new = 2131165387;
        public static final int kids_anim_star_focus_bg = 2131165409;
        public static final int kttv_vipcharge_bg_video_progress_bar_comm = 2131165434;
        public static final int kttv_vipcharge_bg_video_progress_bar_layout_comm = 2131165435;
        public static final int live_host_focused = 2131165445;
        public static final int live_host_normal = 2131165446;
        public static final int long_video_mark_bg = 2131165455;
        public static final int mpay_avata_default = 2131165485;
        public static final int mpay_bestv_bg = 2131165486;
        public static final int mpay_bg = 2131165487;
        public static final int mpay_goods_item_focused_bg = 2131165488;
        public static final int mpay_qrcode_scan_success = 2131165489;
        public static final int network_diagnos_cloud_icon = 2131165490;
        public static final int network_diagnos_connect_fail = 2131165491;
        public static final int network_diagnos_connect_ok = 2131165492;
        public static final int network_diagnos_connecting = 2131165493;
        public static final int network_diagnos_detect = 2131165494;
        public static final int network_diagnos_dot = 2131165495;
        public static final int network_diagnos_error = 2131165496;
        public static final int network_diagnos_line = 2131165497;
        public static final int network_diagnos_net_icon = 2131165498;
        public static final int network_diagnos_network_connecting = 2131165499;
        public static final int network_diagnos_ok = 2131165500;
        public static final int network_diagnos_router_icon = 2131165501;
        public static final int network_diagnos_tv_icon = 2131165502;
        public static final int network_diagnosis_gradient_bkg = 2131165503;
        public static final int notify_bg_blue = 2131165504;
        public static final int notify_bg_green = 2131165505;
        public static final int notify_bg_orange = 2131165506;
        public static final int pause_ad_tip = 2131165507;
        public static final int pause_back_arrow = 2131165508;
        public static final int pause_down_arrow = 2131165509;
        public static final int play_ad_pause_icon_down = 688324711;
        public static final int play_ad_pre_spec_icon_right = 688324712;
        public static final int poster_movie_interest_test = 2131165532;
        public static final int redpoint_messge = 2131165536;
        public static final int redpoint_update = 2131165537;
        public static final int right_arrow_icon = 2131165546;
        public static final int settings_playset_sort_progress = 2131165612;
        public static final int settings_playset_sort_progress_highlight = 2131165613;
        public static final int shape_mpay_content_bg = 2131165615;
        public static final int shape_mpay_qrcode_bg = 2131165616;
        public static final int sidebar_focus_shadow = 2131165617;
        public static final int sidetag_arow_left = 2131165618;
        public static final int single_activity_bg = 2131165619;
        public static final int star_fav_focused = 2131165627;
        public static final int star_fav_normal = 2131165628;
        public static final int star_faved_focused = 2131165629;
        public static final int star_faved_normal = 2131165630;
        public static final int star_item_highlighted = 2131165631;
        public static final int star_item_shadow = 2131165632;
        public static final int subject_favorited_normal_bg = 2131165634;
        public static final int subject_play_normal = 2131165635;
        public static final int tab_mask_drawable = 2131165637;
        public static final int tag_def_live = 2131165640;
        public static final int tag_settings_login_first = 2131165643;
        public static final int toast_tip_shadow = 2131165650;
        public static final int up_arrow_icon = 2131165654;
        public static final int user_avatar_shadow = 2131165655;
        public static final int video_focused_shadow = 2131165657;
        public static final int video_logo_mask = 2131165659;
        public static final int video_playing_icon_play_0 = 2131165660;
        public static final int video_playing_icon_play_1 = 2131165661;
        public static final int video_playing_icon_play_2 = 2131165662;
        public static final int video_playing_icon_play_3 = 2131165663;
        public static final int video_playing_icon_play_4 = 2131165664;
        public static final int video_playing_icon_play_5 = 2131165665;
        public static final int video_playing_icon_play_6 = 2131165666;
        public static final int video_playing_icon_play_7 = 2131165667;
        public static final int video_playing_icon_play_8 = 2131165668;
        public static final int video_playing_icon_play_9 = 2131165669;
        public static final int vip_limited = 2131165675;
        public static final int vip_limited_large = 2131165676;
        public static final int vip_pop_default_img = 2131165677;
        public static final int vod_common_list_item_bg = 2131165679;
        public static final int vod_video_shadow_left = 2131165680;
        public static final int vod_video_shadow_right = 2131165681;
        public static final int white_back = 2131165684;
        public static final int yw_1222_0335_mwua = 2131165687;
        public static final int yw_1222_cibn = 2131165688;
        public static final int yw_1222_cibn_3rd = 2131165689;
        public static final int yw_1222_huashu = 2131165690;
        public static final int yw_1222_huashu_3rd = 2131165691;
    }

    public static final class color {
        public static final int black = 2131034112;
        public static final int black_10 = 2131034113;
        public static final int black_20 = 2131034115;
        public static final int black_30 = 2131034116;
        public static final int black_60 = 2131034119;
        public static final int black_75 = 2131034121;
        public static final int black_80 = 2131034122;
        public static final int black_85 = 2131034123;
        public static final int black_90 = 2131034124;
        public static final int colorAccent = 2131034128;
        public static final int colorPrimary = 2131034129;
        public static final int colorPrimaryDark = 2131034130;
        public static final int color_black = 2131034131;
        public static final int color_black_20 = 2131034132;
        public static final int color_black_40 = 2131034133;
        public static final int color_black_50 = 2131034134;
        public static final int color_black_60 = 2131034135;
        public static final int color_black_70 = 2131034136;
        public static final int color_black_80 = 2131034137;
        public static final int color_black_90 = 2131034138;
        public static final int color_continue_buy_btn = 2131034139;
        public static final int color_play_progress = 2131034143;
        public static final int color_progress = 2131034144;
        public static final int color_scrollbar = 2131034145;
        public static final int color_skip_ad_text = 2131034146;
        public static final int color_transparent = 2131034147;
        public static final int color_white_40 = 2131034148;
        public static final int color_white_60 = 2131034149;
        public static final int common_qrcode_bg = 2131034150;
        public static final int common_qrcode_view_bg = 2131034151;
        public static final int corner_bg_color = 2131034152;
        public static final int dialog_bg = 2131034171;
        public static final int dialog_btn_shadow = 2131034172;
        public static final int dialog_danmu_warn_bg_color = 2131034173;
        public static final int douban_score_bg_color = 2131034174;
        public static final int mpay_goods_focus_color = 2131034181;
        public static final int mpay_primary_color = 2131034182;
        public static final int mpay_primary_color_50 = 2131034183;
        public static final int mpay_primary_color_80 = 2131034184;
        public static final int mpay_single_primary_color = 2131034185;
        public static final int notif_color = 2131034186;
        public static final int opt_10 = 2131034187;
        public static final int opt_10_black = 2131034188;
        public static final int opt_20 = 2131034189;
        public static final int opt_60 = 2131034190;
        public static final int opt_80 = 2131034191;
        public static final int preview_bg_color = 2131034194;
        public static final int prize_bg_color = 2131034195;
        public static final int score_bg_color = 2131034197;
        public static final int shortvideo_duration_title = 2131034211;
        public static final int star_score_view_bg = 2131034218;
        public static final int sub_open_vip = 2131034219;
        public static final int subject_bg_bottomcolor = 2131034220;
        public static final int subject_bg_topcolor = 2131034221;
        public static final int text_color_opt25_black = 2131034222;
        public static final int text_color_white = 2131034223;
        public static final int toast_device_notification_icon_bg = 2131034224;
        public static final int toast_notification_icon_bg = 2131034225;
        public static final int toast_tip_bg = 2131034226;
        public static final int toast_tv_notification_icon_bg = 2131034227;
        public static final int toast_volume_track_color = 2131034228;
        public static final int transparent = 2131034229;
        public static final int transparent_20 = 2131034230;
        public static final int transparent_30 = 2131034231;
        public static final int transparent_40 = 2131034232;
        public static final int transparent_60 = 2131034233;
        public static final int tui_text_color_opt25_black = 2131034234;
        public static final int tui_text_color_white = 2131034235;
        public static final int white = 2131034238;
        public static final int white_10 = 2131034239;
        public static final int white_15 = 2131034241;
        public static final int white_20 = 2131034242;
        public static final int white_30 = 2131034243;
        public static final int white_4 = 2131034244;
        public static final int white_40 = 2131034245;
        public static final int white_5 = 2131034246;
        public static final int white_50 = 2131034247;
        public static final int white_60 = 2131034248;
        public static final int white_70 = 2131034249;
        public static final int white_80 = 2131034252;
        public static final int white_90 = 2131034253;
    }

    public static final class id {
        public static final int activity_main = 2131230722;
        public static final int adImg = 2131230729;
        public static final int adLayout = 2131230730;
        public static final int adRenderView = 2131230731;
        public static final int ad_count_down_txt = 2131230732;
        public static final int ad_count_down_txt_float = 2131230733;
        public static final int ad_count_down_txt_small = 2131230734;
        public static final int ad_img = 2131230735;
        public static final int ad_key_down_skip_img = 2131230736;
        public static final int ad_key_down_skip_txt = 2131230737;
        public static final int ad_key_right_vip_img = 2131230738;
        public static final int ad_key_right_vip_txt = 2131230739;
        public static final int ad_ok_see_detaile_img = 2131230740;
        public static final int ad_ok_see_detaile_txt = 2131230741;
        public static final int ad_skip_txt_small = 2131230742;
        public static final int ad_view = 688390159;
        public static final int base_gif_view = 2131230745;
        public static final int base_gif_view_poster = 2131230746;
        public static final int channel_list_head_item_img = 2131230759;
        public static final int channel_list_head_item_title = 2131230760;
        public static final int channel_list_head_tip_img_view = 2131230761;
        public static final int common_error_hint_content = 2131230770;
        public static final int common_error_icon = 2131230771;
        public static final int common_error_title = 2131230772;
        public static final int common_loading = 2131230775;
        public static final int common_menu_firstmenu = 2131230776;
        public static final int common_menu_secondmenu = 2131230777;
        public static final int common_menu_thirdmenu = 2131230778;
        public static final int delete_all_view = 2131230801;
        public static final int delete_menu_content_layout = 2131230802;
        public static final int delete_menu_focus_view = 2131230803;
        public static final int delete_one_view = 2131230804;
        public static final int detail_expand_anim = 2131230838;
        public static final int detail_expand_default_focus = 2131230839;
        public static final int detail_item_shakeable = 2131230845;
        public static final int device_to_router = 2131230872;
        public static final int dialog_member_try_bg = 2131230873;
        public static final int dialog_member_try_cancel = 2131230874;
        public static final int dialog_member_try_commit = 2131230875;
        public static final int dialog_member_try_description = 2131230876;
        public static final int dialog_updateInfo_ignore = 2131230877;
        public static final int dialog_updateInfo_img = 2131230878;
        public static final int dialog_updateInfo_update = 2131230879;
        public static final int dns_diagnose_dot = 2131230880;
        public static final int dns_diagnose_index = 2131230881;
        public static final int dns_status_txt = 2131230882;
        public static final int error_tip_action = 2131230885;
        public static final int error_tip_action1 = 2131230886;
        public static final int error_tip_action2 = 2131230887;
        public static final int expand_container = 2131230889;
        public static final int find_focus_view = 2131230921;
        public static final int focus_custom_button_btn_icon = 2131230926;
        public static final int focus_custom_button_btn_text = 2131230927;
        public static final int focus_custom_button_center_layout = 2131230928;
        public static final int focus_live_item_bottom_mark_bg = 2131230929;
        public static final int focus_live_item_focus_view = 2131230930;
        public static final int focus_live_item_head_name_view = 2131230931;
        public static final int focus_live_item_head_view = 2131230932;
        public static final int focus_live_item_view_corner_image = 2131230933;
        public static final int focus_live_item_view_poster = 2131230934;
        public static final int focus_live_item_view_title = 2131230935;
        public static final int focus_live_item_view_update_time_view = 2131230936;
        public static final int focus_live_item_view_vip = 2131230937;
        public static final int focus_long_video_view = 2131230938;
        public static final int focus_long_video_view_corner_image = 2131230939;
        public static final int focus_long_video_view_kids_star_bg = 2131230940;
        public static final int focus_long_video_view_poster = 2131230941;
        public static final int focus_long_video_view_score_text = 2131230942;
        public static final int focus_long_video_view_title = 2131230943;
        public static final int focus_long_video_view_title_status = 2131230944;
        public static final int focus_long_video_view_vip = 2131230945;
        public static final int focus_merchandise_view_corner_image = 2131230946;
        public static final int focus_merchandise_view_mark = 2131230947;
        public static final int focus_merchandise_view_poster = 2131230948;
        public static final int focus_merchandise_view_score_text = 2131230949;
        public static final int focus_merchandise_view_time = 2131230950;
        public static final int focus_merchandise_view_title = 2131230951;
        public static final int focus_merchandise_view_vip = 2131230952;
        public static final int focus_short_video_view_corner_image = 2131230953;
        public static final int focus_short_video_view_flag = 2131230954;
        public static final int focus_short_video_view_poster = 2131230955;
        public static final int focus_short_video_view_time = 2131230956;
        public static final int focus_short_video_view_title = 2131230957;
        public static final int focus_short_video_view_title_sub = 2131230958;
        public static final int focus_short_video_view_vip = 2131230959;
        public static final int focus_star_focus_view = 2131230960;
        public static final int focus_star_image_view = 2131230961;
        public static final int focus_star_image_view_corner_image = 2131230962;
        public static final int focus_star_title_view = 2131230963;
        public static final int focus_subject_item_focus_view = 2131230964;
        public static final int focus_subject_item_view_corner_image = 2131230965;
        public static final int focus_subject_item_view_poster = 2131230966;
        public static final int focus_subject_item_view_title = 2131230967;
        public static final int focus_subject_item_view_update_time_view = 2131230968;
        public static final int focus_subject_item_view_vip = 2131230969;
        public static final int focus_vertical_video_bg_view = 2131230970;
        public static final int focus_vertical_video_view = 2131230971;
        public static final int focus_vertical_video_view_corner_image = 2131230972;
        public static final int focus_vertical_video_view_poster = 2131230973;
        public static final int focus_vertical_video_view_score_text = 2131230974;
        public static final int focus_vertical_video_view_title = 2131230975;
        public static final int focus_vertical_video_view_title_status = 2131230976;
        public static final int focus_vertical_video_view_vip = 2131230977;
        public static final int home_circle_focus_view = 2131230996;
        public static final int home_circle_image_view = 2131230997;
        public static final int home_circle_image_view_corner_image = 2131230998;
        public static final int home_circle_title_view = 2131230999;
        public static final int home_head_item_status_view = 2131231000;
        public static final int home_head_item_sub_title = 2131231001;
        public static final int home_head_item_title = 2131231002;
        public static final int home_horizontal_view = 2131231003;
        public static final int home_horizontal_view_corner_image = 2131231004;
        public static final int home_horizontal_view_poster = 2131231005;
        public static final int home_horizontal_view_status = 2131231006;
        public static final int home_horizontal_view_vip = 2131231007;
        public static final int home_nest_focus_view = 2131231008;
        public static final int home_nest_image_view = 2131231009;
        public static final int home_nest_view = 2131231010;
        public static final int home_nest_view_sec = 2131231011;
        public static final int home_small_horizontal_view_corner_image = 2131231012;
        public static final int home_small_horizontal_view_poster = 2131231013;
        public static final int home_small_horizontal_view_poster_flag = 2131231014;
        public static final int home_small_horizontal_view_root = 2131231015;
        public static final int home_small_horizontal_view_time = 2131231016;
        public static final int home_small_horizontal_view_title = 2131231017;
        public static final int home_small_horizontal_view_title_sub = 2131231018;
        public static final int home_small_horizontal_view_vip = 2131231019;
        public static final int home_vertical_view = 2131231020;
        public static final int home_vertical_view_corner_image = 2131231021;
        public static final int home_vertical_view_poster = 2131231022;
        public static final int home_vertical_view_score_text = 2131231023;
        public static final int home_vertical_view_status = 2131231024;
        public static final int home_vertical_view_title = 2131231025;
        public static final int home_vertical_view_vip = 2131231026;
        public static final int home_view_page_content = 2131231027;
        public static final int home_view_page_tip = 2131231028;
        public static final int img_cache_tag = 2131231029;
        public static final int intercept_find_focus = 2131231034;
        public static final int item_data_tag = 2131231035;
        public static final int item_delete_icon_view = 2131231036;
        public static final int item_mpay_goods_act_info_view = 2131231043;
        public static final int item_mpay_goods_detail_notice_view = 2131231044;
        public static final int item_mpay_goods_detail_okicon_view = 2131231045;
        public static final int item_mpay_goods_name_view = 2131231046;
        public static final int item_mpay_goods_original_price_view = 2131231047;
        public static final int item_mpay_goods_price_layout = 2131231048;
        public static final int item_mpay_goods_sale_price_unit_view = 2131231049;
        public static final int item_mpay_goods_sale_price_view = 2131231050;
        public static final int item_mpay_goods_tag_icon_view = 2131231051;
        public static final int item_position_tag = 2131231052;
        public static final int item_shake_tag = 2131231054;
        public static final int item_shake_unvalidate = 2131231055;
        public static final int kttv_vipcharge_base_error_extra_text = 2131231162;
        public static final int kttv_vipcharge_base_error_text = 2131231163;
        public static final int kttv_vipcharge_base_preparing_progress_bar = 2131231164;
        public static final int layout_ad_remain = 2131231165;
        public static final int layout_ad_remain_float = 2131231166;
        public static final int layout_ad_remain_small = 2131231167;
        public static final int login_content_layout = 2131231195;
        public static final int login_content_qrcode_iv = 2131231196;
        public static final int login_content_qrcode_retry_tv = 2131231197;
        public static final int login_content_scan_info_iv = 2131231198;
        public static final int login_content_scan_info_tv = 2131231199;
        public static final int login_page_background_iv = 2131231200;
        public static final int login_qrcode_loading_pb = 2131231201;
        public static final int lv_focus_list_view = 2131231202;
        public static final int media_img_key_back = 2131231217;
        public static final int media_img_key_up = 2131231218;
        public static final int menu_last = 2131231270;
        public static final int mpay_goods_content_view = 2131231286;
        public static final int mpay_goods_descimg_view = 2131231287;
        public static final int mpay_goods_list_view = 2131231288;
        public static final int mpay_kindly_reminder_view = 2131231289;
        public static final int mpay_page_background_view = 2131231290;
        public static final int mpay_page_loading_view = 2131231291;
        public static final int mpay_page_manager_layout = 2131231292;
        public static final int mpay_qrcode_content_view = 2131231293;
        public static final int mpay_qrcode_img_view = 2131231294;
        public static final int mpay_service_protocol_view = 2131231295;
        public static final int mpay_user_content_view = 2131231296;
        public static final int mpay_user_headimg_view = 2131231297;
        public static final int mpay_user_nickname_view = 2131231298;
        public static final int mpay_webview = 2131231299;
        public static final int network_error_tips = 2131231310;
        public static final int network_status_dot = 2131231311;
        public static final int network_status_index = 2131231312;
        public static final int network_status_txt = 2131231313;
        public static final int open_screen_link_img = 2131231319;
        public static final int open_screen_link_layout = 2131231320;
        public static final int open_screen_link_title = 2131231321;
        public static final int open_screen_no_time = 2131231322;
        public static final int open_screen_picture_ad = 2131231323;
        public static final int open_screen_skip = 2131231324;
        public static final int open_screen_skip_img = 2131231325;
        public static final int open_screen_skip_layout = 2131231326;
        public static final int open_screen_time_count_time = 2131231327;
        public static final int open_screen_time_layout = 2131231328;
        public static final int open_screen_video_ad_layout = 2131231329;
        public static final int pause_ad_layout_hint = 2131231338;
        public static final int player_server_dot = 2131231364;
        public static final int player_server_index = 2131231365;
        public static final int player_server_status_txt = 2131231366;
        public static final int pop_cancle_flag = 2131231376;
        public static final int pop_cancle_listener = 2131231377;
        public static final int pop_dismiss_listener = 2131231378;
        public static final int pop_in_anim = 2131231380;
        public static final int pop_out_anim = 2131231381;
        public static final int poster_bg_img = 2131231382;
        public static final int poster_left_content = 2131231385;
        public static final int poster_left_sub_title = 2131231386;
        public static final int poster_left_title = 2131231387;
        public static final int poster_left_title_img = 2131231388;
        public static final int poster_left_view = 2131231390;
        public static final int poster_left_view_title = 2131231391;
        public static final int poster_loading_bar = 2131231392;
        public static final int poster_right_content_empty_layout = 2131231393;
        public static final int poster_right_content_layout = 2131231394;
        public static final int poster_right_content_title = 2131231395;
        public static final int poster_right_content_view = 2131231396;
        public static final int poster_right_menu_icon_view = 2131231397;
        public static final int poster_right_menu_title = 2131231398;
        public static final int poster_root = 2131231400;
        public static final int progress_image_highlight = 2131231409;
        public static final int progress_image_move = 2131231410;
        public static final int router_to_server = 2131231459;
        public static final int server_to_dns = 2131231540;
        public static final int single_pay_bg_view = 2131231555;
        public static final int single_pay_info_view = 2131231556;
        public static final int single_pay_page_loading_view = 2131231557;
        public static final int single_pay_page_title_view = 2131231558;
        public static final int single_pay_price_view = 2131231559;
        public static final int single_pay_program_cover_view = 2131231560;
        public static final int single_pay_program_title_view = 2131231561;
        public static final int single_pay_qrcode_failed_view = 2131231562;
        public static final int single_pay_qrcode_frame_view = 2131231563;
        public static final int single_pay_qrcode_loading_view = 2131231564;
        public static final int single_pay_qrcode_view = 2131231565;
        public static final int single_pay_valid_time_view = 2131231566;
        public static final int speechTag = 2131231567;
        public static final int top_frame_container = 2131231706;
        public static final int txt_dec_hide = 2131231707;
        public static final int txt_dec_see_detail = 2131231708;
        public static final int view_definition_tag = 2131231751;
        public static final int view_mobile_qrcode_layout_loadingqrcode = 2131231791;
        public static final int view_mobile_qrcode_netimage = 2131231792;
        public static final int view_mobile_qrcode_pbloading = 2131231793;
        public static final int view_mobile_qrcode_text_loadfailed = 2131231794;
        public static final int view_notification_icon = 2131231796;
        public static final int view_notification_time = 2131231797;
        public static final int view_notification_title = 2131231798;
        public static final int view_pause_ad = 2131231799;
        public static final int view_play_ad_pause_img = 688390395;
        public static final int view_play_ad_pause_tip = 688390396;
        public static final int view_qrcode_text = 2131231804;
        public static final int view_right_error_view = 2131231805;
        public static final int view_setting_commonitem_detail_icon = 2131231811;
        public static final int view_setting_commonitem_detail_text = 2131231812;
        public static final int view_setting_commonitem_roundcorner = 2131231813;
        public static final int view_setting_commonitem_title_icon = 2131231814;
        public static final int view_setting_commonitem_title_text = 2131231815;
        public static final int vod_menu_icon_view = 2131231842;
        public static final int vod_menu_title_view = 2131231848;
        public static final int webview_container = 2131231871;
        public static final int xad_video_ad_tip = 2131231878;
        public static final int adLayout = 0x7f08000a;
        public static final int adRenderView = 0x7f08000b;
        public static final int ad_count_down_txt = 0x7f08000c;
        public static final int ad_count_down_txt_float = 0x7f08000d;
        public static final int ad_count_down_txt_small = 0x7f08000e;
        public static final int ad_img = 0x7f08000f;
        public static final int ad_key_down_skip_img = 0x7f080010;
        public static final int ad_key_down_skip_txt = 0x7f080011;
        public static final int ad_key_right_vip_img = 0x7f080012;
        public static final int ad_key_right_vip_txt = 0x7f080013;
        public static final int ad_ok_see_detaile_img = 0x7f080014;
        public static final int ad_ok_see_detaile_txt = 0x7f080015;
        public static final int ad_skip_txt_small = 0x7f080016;
        public static final int ad_view = 0x29080017;
        public static final int add_comment_button_img_view = 0x7f080017;
        public static final int after_upload_tip = 0x7f080018;
        public static final int obtaren_tag_view_id = 0x7f080019;
        public static final int base_gif_view = 0x7f08001a;
        public static final int base_gif_view_poster = 0x7f08001b;
        public static final int btn_back_record = 0x7f08001c;
        public static final int btn_confirm_upload = 0x7f08001d;
        public static final int btn_during_upload = 0x7f08001e;
        public static final int btn_next_feedback = 0x7f08001f;
        public static final int btn_upload_complete = 0x7f080020;
        public static final int btn_urge_resolve = 0x7f080021;
        public static final int channel_list_head_item_img = 0x7f080028;
        public static final int channel_list_head_item_title = 0x7f080029;
        public static final int channel_list_head_tip_img_view = 0x7f08002a;
        public static final int channel_num_view = 0x7f08002b;
        public static final int comment_item_content_txt_view = 0x7f08002c;
        public static final int comment_item_head_img_view = 0x7f08002d;
        public static final int comment_item_head_shadow_view = 0x7f08002e;
        public static final int comment_item_time_txt_view = 0x7f08002f;
        public static final int comment_qrcode_img_view = 0x7f080030;
        public static final int comment_qrcode_loading_view = 0x7f080031;
        public static final int comment_qrcode_tip_txt_view = 0x7f080032;
        public static final int common_error_hint_content = 0x7f080033;
        public static final int common_error_icon = 0x7f080034;
        public static final int common_error_title = 0x7f080035;
        public static final int common_list_layout_listview = 0x7f080036;
        public static final int common_list_layout_title = 0x7f080037;
        public static final int common_loading = 0x7f080038;
        public static final int common_menu_firstmenu = 0x7f080039;
        public static final int common_menu_secondmenu = 0x7f08003a;
        public static final int common_menu_thirdmenu = 0x7f08003b;
        public static final int consume_record_bg_img = 0x7f08003c;
        public static final int consume_record_detail = 0x7f08003d;
        public static final int consume_record_detail_bg_img = 0x7f08003e;
        public static final int consume_record_detail_layout = 0x7f08003f;
        public static final int consume_record_detail_name = 0x7f080040;
        public static final int consume_record_detail_number = 0x7f080041;
        public static final int consume_record_detail_pay_status = 0x7f080042;
        public static final int consume_record_detail_pay_time = 0x7f080043;
        public static final int consume_record_detail_pay_way = 0x7f080044;
        public static final int consume_record_detail_price = 0x7f080045;
        public static final int consume_record_detail_title = 0x7f080046;
        public static final int consume_record_focusmanager = 0x7f080047;
        public static final int consume_record_list_item_date = 0x7f080048;
        public static final int consume_record_list_item_layout = 0x7f080049;
        public static final int consume_record_list_item_price = 0x7f08004a;
        public static final int consume_record_list_item_right = 0x7f08004b;
        public static final int consume_record_list_item_title = 0x7f08004c;
        public static final int consume_record_list_item_yuan = 0x7f08004d;
        public static final int consume_record_loading_bar = 0x7f08004e;
        public static final int consume_record_main_list = 0x7f08004f;
        public static final int consume_record_no_record = 0x7f080050;
        public static final int content_layout_view = 0x7f080051;
        public static final int delete_all_view = 0x7f080052;
        public static final int delete_menu_content_layout = 0x7f080053;
        public static final int delete_menu_focus_view = 0x7f080054;
        public static final int delete_one_view = 0x7f080055;
        public static final int detail_actor_item_image = 0x7f080056;
        public static final int detail_actor_item_title = 0x7f080057;
        public static final int detail_base_info_button_ll = 0x7f080058;
        public static final int detail_base_info_content_rl = 0x7f080059;
        public static final int detail_base_info_copyright_logo = 0x7f08005a;
        public static final int detail_base_info_copyright_prefix = 0x7f08005b;
        public static final int detail_base_info_douban_img = 0x7f08005c;
        public static final int detail_base_info_douban_score_tv = 0x7f08005d;
        public static final int detail_base_info_fourk_img = 0x7f08005e;
        public static final int detail_base_info_intro_tv = 0x7f08005f;
        public static final int detail_base_info_left_layout = 0x7f080060;
        public static final int detail_base_info_moretv_logo = 0x7f080061;
        public static final int detail_base_info_play_view_bg = 0x7f080062;
        public static final int detail_base_info_poster_img = 0x7f080063;
        public static final int detail_base_info_stage_photo_arrow_left = 0x7f080064;
        public static final int detail_base_info_stage_photo_entrance_view = 0x7f080065;
        public static final int detail_base_info_sub_title_view = 0x7f080066;
        public static final int detail_base_info_tag_view = 0x7f080067;
        public static final int detail_base_info_title_tv = 0x7f080068;
        public static final int detail_base_info_toolbar = 0x7f080069;
        public static final int detail_base_info_vip_img = 0x7f08006a;
        public static final int detail_button_btn_icon = 0x7f08006b;
        public static final int detail_button_btn_text = 0x7f08006c;
        public static final int detail_button_center_layout = 0x7f08006d;
        public static final int detail_comment_item_avatar_layout = 0x7f08006e;
        public static final int detail_comment_item_avatar_view = 0x7f08006f;
        public static final int detail_comment_item_click_zan_view = 0x7f080070;
        public static final int detail_comment_item_comment_view = 0x7f080071;
        public static final int detail_comment_item_nickname_view = 0x7f080072;
        public static final int detail_comment_item_plus_one_view = 0x7f080073;
        public static final int detail_comment_item_score_layout = 0x7f080074;
        public static final int detail_comment_item_zan_img_view = 0x7f080075;
        public static final int detail_comment_item_zan_num_view = 0x7f080076;
        public static final int detail_expand_anim = 0x7f080077;
        public static final int detail_expand_default_focus = 0x7f080078;
        public static final int detail_home_background_view = 0x7f080079;
        public static final int detail_home_load_ad_view = 0x7f08007a;
        public static final int detail_home_loadad_viewstub = 0x7f08007b;
        public static final int detail_home_loading_view = 0x7f08007c;
        public static final int detail_home_photoview_viewstub = 0x7f08007d;
        public static final int detail_home_player_viewstub = 0x7f08007e;
        public static final int detail_home_recycler_view = 0x7f08007f;
        public static final int detail_home_stage_photo_view = 0x7f080080;
        public static final int detail_home_summary_comment_view = 0x7f080081;
        public static final int detail_home_summary_viewstub = 0x7f080082;
        public static final int detail_home_suspended_viewstub = 0x7f080083;
        public static final int detail_item_shakeable = 0x7f080084;
        public static final int detail_left_border_tag = 0x7f080085;
        public static final int detail_module_item_top = 0x7f080086;
        public static final int detail_open_ad_count_time = 0x29080082;
        public static final int detail_open_ad_program_tips = 0x29080083;
        public static final int detail_open_ad_skip_img = 0x29080084;
        public static final int detail_open_ad_skip_layout = 0x29080085;
        public static final int detail_open_ad_skip_tip = 0x29080086;
        public static final int detail_open_ad_time_layout = 0x29080087;
        public static final int detail_open_ad_video_layout = 0x29080088;
        public static final int detail_play_clickok_fullscreen_text = 0x7f080087;
        public static final int detail_play_member_tip_text = 0x7f080088;
        public static final int detail_play_normal_over_bg = 0x7f080089;
        public static final int detail_play_normal_over_layout = 0x7f08008a;
        public static final int detail_play_normal_over_text = 0x7f08008b;
        public static final int detail_play_open_vip_text = 0x7f08008c;
        public static final int detail_play_tips_layout = 0x7f08008d;
        public static final int detail_play_type_img = 0x7f08008e;
        public static final int detail_play_type_layout = 0x7f08008f;
        public static final int detail_play_type_text = 0x7f080090;
        public static final int detail_play_view = 0x7f080091;
        public static final int detail_player_view = 0x7f080092;
        public static final int detail_summary_comment_empty_tip_view = 0x7f080093;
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
        public static final int view_crazy_ad_tip = 2131231847;

        public static final int view_definition_tag = 2131231848;

        public static final int view_delete_all_tip = 2131231849;

        public static final int view_delete_all_tip_text = 2131231850;

        public static final int view_detail_play_error_text = 2131231851;

        public static final int view_deviceinfo_listview = 2131231852;

        public static final int view_double_list = 2131231853;

        public static final int view_feedback_checkview = 2131231854;

        public static final int view_feedback_icon = 2131231855;

        public static final int view_feedback_item_title = 2131231856;

        public static final int view_feedback_mainview = 2131231857;

        public static final int view_feedback_qrcodeview = 2131231858;

        public static final int view_feedback_roundcorner_bg = 2131231859;

        public static final int view_feedback_sub_title = 2131231860;

        public static final int view_feedback_title = 2131231861;

        public static final int view_feedback_uploadview = 2131231862;

        public static final int view_general_preference_location_item_flag = 2131231863;

        public static final int view_general_preference_location_item_title = 2131231864;

        public static final int view_group_bg = 2131231865;

        public static final int view_group_playview = 2131231866;

        public static final int view_group_progressbar = 2131231867;

        public static final int view_groupsubject_title_txt = 2131231868;

        public static final int view_info_name_txt = 2131231869;

        public static final int view_info_value_txt = 2131231870;

        public static final int view_kids_anim_list_item_title = 2131231871;

        public static final int view_kids_collect_wall_horizontal_img_null = 2131231872;

        public static final int view_kids_collect_wall_horizontal_text_null = 2131231873;

        public static final int view_kids_goodnight_button_first = 2131231874;

        public static final int view_kids_goodnight_button_second = 2131231875;

        public static final int view_kids_goodnight_button_third = 2131231876;

        public static final int view_kids_goodnight_item_bg = 2131231877;

        public static final int view_kids_goodnight_item_border = 2131231878;

        public static final int view_kids_goodnight_item_text = 2131231879;

        public static final int view_kids_goodnight_line = 2131231880;

        public static final int view_kids_goodnight_words = 2131231881;

        public static final int view_kids_goodnight_words_single = 2131231882;

        public static final int view_kids_goodnight_words_two_first = 2131231883;

        public static final int view_kids_goodnight_words_two_second = 2131231884;

        public static final int view_list_loadingbar = 2131231885;

        public static final int view_listnum_txt = 2131231886;

        public static final int view_logupload_btn = 2131231887;

        public static final int view_material_icon = 2131231888;

        public static final int view_material_tip = 2131231889;

        public static final int view_mobile_qrcode_layout_loadingqrcode = 2131231890;

        public static final int view_mobile_qrcode_netimage = 2131231891;

        public static final int view_mobile_qrcode_pbloading = 2131231892;

        public static final int view_mobile_qrcode_text_loadfailed = 2131231893;

        public static final int view_nodata_view = 2131231894;

        public static final int view_notification_icon = 2131231895;

        public static final int view_notification_time = 2131231896;

        public static final int view_notification_title = 2131231897;

        public static final int view_pause_ad = 2131231898;

        public static final int view_play_ad_pause_img = 688391325;

        public static final int view_play_ad_pause_tip = 688391326;

        public static final int view_poster_wall_horizontal_img_null = 2131231899;

        public static final int view_poster_wall_horizontal_layout_null = 2131231900;

        public static final int view_poster_wall_horizontal_text_null = 2131231901;

        public static final int view_program_description_txt = 2131231902;

        public static final int view_qrcode_text = 2131231903;

        public static final int view_right_error_view = 2131231904;

        public static final int view_select_icon_left = 2131231905;

        public static final int view_select_icon_right = 2131231906;

        public static final int view_select_select_item = 2131231907;

        public static final int view_select_text_title = 2131231908;

        public static final int view_select_text_view = 2131231909;

        public static final int view_setting_commonitem_detail_icon = 2131231910;

        public static final int view_setting_commonitem_detail_text = 2131231911;

        public static final int view_setting_commonitem_roundcorner = 2131231912;

        public static final int view_setting_commonitem_title_icon = 2131231913;

        public static final int view_setting_commonitem_title_text = 2131231914;

        public static final int view_setting_locallive_channel_province = 2131231915;

        public static final int view_setting_locallive_channel_title = 2131231916;

        public static final int view_setting_locallive_channel_town = 2131231917;

        public static final int view_setting_mobile_list = 2131231918;

        public static final int view_setting_optimizemain_list = 2131231919;

        public static final int view_subject_playview_bg = 2131231920;

        public static final int view_user_agreement_btn = 2131231921;

        public static final int view_user_privacy_btn = 2131231922;

        public static final int view_video_play_common = 2131231923;

        public static final int view_video_play_list = 2131231924;

        public static final int viewsettingcommonbutton_text_text = 2131231925;

        public static final int vod_edit_delete_all_view = 2131231926;

        public static final int vod_edit_delete_center_view = 2131231927;

        public static final int vod_edit_delete_view = 2131231928;

        public static final int vod_focus_button_title = 2131231929;

        public static final int vod_home_advise_bg = 2131231930;

        public static final int vod_home_player_err_view = 2131231931;

        public static final int vod_home_player_icon = 2131231932;

        public static final int vod_home_player_title = 2131231933;

        public static final int vod_live_time_item_img_view = 2131231934;

        public static final int vod_live_time_item_line = 2131231935;

        public static final int vod_live_time_item_sub_title = 2131231936;

        public static final int vod_live_time_item_time_view = 2131231937;

        public static final int vod_live_time_item_title = 2131231938;

        public static final int vod_live_time_item_top = 2131231939;

        public static final int vod_live_time_item_yuyue_img_view = 2131231940;

        public static final int vod_live_time_item_yuyueed_img_view = 2131231941;

        public static final int vod_menu_icon_view = 2131231942;

        public static final int vod_menu_item_layout = 2131231943;

        public static final int vod_menu_item_view = 2131231944;

        public static final int vod_menu_title_category_txt = 2131231945;

        public static final int vod_menu_title_contenttype_txt = 2131231946;

        public static final int vod_menu_title_layout = 2131231947;

        public static final int vod_menu_title_view = 2131231948;

        public static final int vod_player_view_focus = 2131231949;

        public static final int vod_player_view_focus_view = 2131231950;

        public static final int vote_add_one_txt_view = 2131231951;

        public static final int vote_agree_img_view = 2131231952;

        public static final int vote_background_image_view = 2131231953;

        public static final int vote_left_txt_view = 2131231954;

        public static final int vote_left_value_img_view = 2131231955;

        public static final int vote_right_txt_view = 2131231956;

        public static final int vote_team_name_txt_view = 2131231957;

        public static final int watch_history_mask_img_view = 2131231958;

        public static final int watch_history_tip_new_img_view = 2131231959;

        public static final int watch_history_update_txt_view = 2131231960;

        public static final int watch_history_video_layout_view = 2131231961;

        public static final int watch_history_video_progress_view = 2131231962;

        public static final int watch_history_video_view_corner_image = 2131231963;

        public static final int watch_history_video_view_info = 2131231964;

        public static final int watch_history_video_view_mark = 2131231965;

        public static final int watch_history_video_view_poster = 2131231966;

        public static final int watch_history_video_view_title = 2131231967;

        public static final int watch_history_video_view_vip = 2131231968;

        public static final int web_focusmanagerlayout = 2131231969;

        public static final int web_view = 2131231970;

        public static final int webview_container = 2131231971;

        public static final int wonderful_program_item_duration_view = 2131231972;

        public static final int wonderful_program_item_poster_view = 2131231973;

        public static final int wonderful_program_item_title_view = 2131231974;

        public static final int wonderful_program_item_title_view_stub = 2131231975;

        public static final int wonderful_program_item_vip_tag_view = 2131231976;

        public static final int wonderful_program_item_watermask_view = 2131231977;

        public static final int xad_video_ad_tip = 2131231978;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {
            2130903040, 2130903041, 2130903042
        };
        public static final int CircleImageView_outCircleColor = 0;
        public static final int CircleImageView_outCirclePadding = 1;
        public static final int CircleImageView_outCircleWigth = 2;
        public static final int[] CircleImageView = {2130903040, 2130903041, 2130903042};
    }

    public static final class style {
        public static final int account_activity_theme = 2131492865;
        public static final int kttv_vipcharge_video_webview_loading_progress_bar = 2131492866;
	public static final int account_activity_theme = 0x7f0c0001;
	public static final int kttv_vipcharge_video_webview_loading_progress_bar = 0x7f0c0002;
	public static final int start_activity_theme = 0x7f0c0004;
    }

    public static final class bool {
        public static final int alihaprotocol_test = 2130968576;
        public static final int alihaprotocol_test=2130968576;
    }

    public static final class array {
        public static final int restrict_pre_ads_box_model = 2130837504;
        public static final int video_enhance = 2130837505;
    }

    public static final class attr {
        public static final int outCircleColor = 2130903040;
        public static final int outCirclePadding = 2130903041;
        public static final int outCircleWigth = 2130903042;
        public static final int outCircleColor = 0x7f030000;

        public static final int outCirclePadding = 0x7f030001;

        public static final int outCircleWigth = 0x7f030002;
    }

    public static final class integer {
        public static final int key_event_tag_id = 2131296257;
        public static final int video_view_ad_tag_type = 2131296258;
	public static final int detail_rcmd_module_code = 0x7f090000;
	
	public static final int key_event_tag_id = 0x7f090001;
	
	public static final int video_view_ad_tag_type = 0x7f090002;
    }
}
