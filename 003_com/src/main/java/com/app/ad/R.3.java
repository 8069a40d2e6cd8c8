package com.app.ad;

public final class R {

    public static final class array {
        public static final int restrict_pre_ads_box_model = 2130837504;
        public static final int video_enhance = 2130837505;
    }

    public static final class attr {

        public static final int outCircleColor = 0x7f030000;

        public static final int outCirclePadding = 0x7f030001;

        public static final int outCircleWigth = 0x7f030002;
    }

    public static final class bool {

        public static final int alihaprotocol_test=2130968576;
    }

    public static final class layout {

        public static final int activity_carousel_channel = 2131361792;

        public static final int activity_channel = 2131361793;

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

    public static final class id {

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

        public static final int CircleImageView_outCircleColor = 0;

        public static final int CircleImageView_outCirclePadding = 1;

        public static final int CircleImageView_outCircleWigth = 2;

        public static final int[] CircleImageView = {2130903040, 2130903041, 2130903042};
    }
}
