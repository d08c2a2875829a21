package com.bytedance.sdk.openadsdk.adhost;

public final class R {
    private R() { // Non-instantiated
    }

    public static final class drawable {
        private drawable() { // Non-instantiated
        }

        public static int notification_action_background = 0;
        public static int notification_bg = 0;
        public static int notification_bg_low = 0;
        public static int notification_bg_low_normal = 0;
        public static int notification_bg_low_pressed = 0;
        public static int notification_bg_normal = 0;
        public static int notification_bg_normal_pressed = 0;
        public static int notification_icon_background = 0;
        public static int notification_template_icon_bg = 0;
        public static int notification_template_icon_low_bg = 0;
        public static int notification_tile_bg = 0;
        public static int notify_panel_notification_icon_bg = 0;
        public static int tt_ad_backup_bk = 0;
        public static int tt_ad_backup_bk2 = 0;
        public static int tt_ad_cover_btn_begin_bg = 0;
        public static int tt_ad_cover_btn_draw_begin_bg = 0;
        public static int tt_ad_download_progress_bar_horizontal = 0;
        public static int tt_ad_logo = 0;
        public static int tt_ad_logo_background = 0;
        public static int tt_ad_logo_new = 0;
        public static int tt_ad_logo_small = 0;
        public static int tt_ad_skip_btn_bg = 0;
        public static int tt_adinfo_dialog_corner_bg = 0;
        public static int tt_adx_logo_bg = 0;
        public static int tt_app_detail_back_btn = 0;
        public static int tt_app_detail_bg = 0;
        public static int tt_app_detail_black = 0;
        public static int tt_app_detail_info = 0;
        public static int tt_appdownloader_action_bg = 0;
        public static int tt_appdownloader_action_new_bg = 0;
        public static int tt_appdownloader_ad_detail_download_progress = 0;
        public static int tt_appdownloader_detail_download_success_bg = 0;
        public static int tt_appdownloader_download_progress_bar_horizontal = 0;
        public static int tt_appdownloader_download_progress_bar_horizontal_new = 0;
        public static int tt_appdownloader_download_progress_bar_horizontal_night = 0;
        public static int tt_back_video = 0;
        public static int tt_backup_btn_1 = 0;
        public static int tt_backup_btn_2 = 0;
        public static int tt_browser_download_selector = 0;
        public static int tt_browser_progress_style = 0;
        public static int tt_circle_solid_mian = 0;
        public static int tt_close_move_detail = 0;
        public static int tt_close_move_details_normal = 0;
        public static int tt_close_move_details_pressed = 0;
        public static int tt_comment_tv = 0;
        public static int tt_common_download_bg = 0;
        public static int tt_common_download_btn_bg = 0;
        public static int tt_custom_dialog_bg = 0;
        public static int tt_custom_dialog_loading_bg = 0;
        public static int tt_detail_video_btn_bg = 0;
        public static int tt_dislike_bottom_seletor = 0;
        public static int tt_dislike_cancle_bg_selector = 0;
        public static int tt_dislike_dialog_bg = 0;
        public static int tt_dislike_flowlayout_tv_bg = 0;
        public static int tt_dislike_icon = 0;
        public static int tt_dislike_icon2 = 0;
        public static int tt_dislike_icon_night = 0;
        public static int tt_dislike_icon_inter_night = 0;
        public static int tt_dislike_middle_seletor = 0;
        public static int tt_dislike_son_tag = 0;
        public static int tt_dislike_top_bg = 0;
        public static int tt_dislike_top_seletor = 0;
        public static int tt_download_btn_bg = 0;
        public static int tt_download_corner_bg = 0;
        public static int tt_download_dialog_btn_bg = 0;
        public static int tt_draw_back_bg = 0;
        public static int tt_enlarge_video = 0;
        public static int tt_forward_video = 0;
        public static int tt_install_bk = 0;
        public static int tt_install_btn_bk = 0;
        public static int tt_leftbackbutton_titlebar_photo_preview = 0;
        public static int tt_leftbackicon_selector = 0;
        public static int tt_leftbackicon_selector_for_dark = 0;
        public static int tt_lefterbackicon_titlebar = 0;
        public static int tt_lefterbackicon_titlebar_for_dark = 0;
        public static int tt_lefterbackicon_titlebar_press = 0;
        public static int tt_lefterbackicon_titlebar_press_for_dark = 0;
        public static int tt_mute = 0;
        public static int tt_mute_btn_bg = 0;
        public static int tt_new_pause_video = 0;
        public static int tt_new_pause_video_press = 0;
        public static int tt_new_play_video = 0;
        public static int tt_normalscreen_loading = 0;
        public static int tt_open_app_detail_download_btn_bg = 0;
        public static int tt_open_app_detail_list_item = 0;
        public static int tt_play_again = 0;
        public static int tt_play_movebar_textpage = 0;
        public static int tt_playable_btn_bk = 0;
        public static int tt_playable_l_logo = 0;
        public static int tt_playable_progress_style = 0;
        public static int tt_refreshing_video_textpage = 0;
        public static int tt_refreshing_video_textpage_normal = 0;
        public static int tt_refreshing_video_textpage_pressed = 0;
        public static int tt_reward_countdown_bg = 0;
        public static int tt_reward_dislike_icon = 0;
        public static int tt_reward_full_new_bar_bg = 0;
        public static int tt_reward_full_new_bar_btn_bg = 0;
        public static int tt_reward_full_video_backup_btn_bg = 0;
        public static int tt_reward_video_download_btn_bg = 0;
        public static int tt_right_arrow = 0;
        public static int tt_seek_progress = 0;
        public static int tt_seek_thumb = 0;
        public static int tt_seek_thumb_fullscreen = 0;
        public static int tt_seek_thumb_fullscreen_press = 0;
        public static int tt_seek_thumb_fullscreen_selector = 0;
        public static int tt_seek_thumb_normal = 0;
        public static int tt_seek_thumb_press = 0;
        public static int tt_shadow_btn_back = 0;
        public static int tt_shadow_btn_back_withoutnight = 0;
        public static int tt_shadow_fullscreen_top = 0;
        public static int tt_shadow_lefterback_titlebar = 0;
        public static int tt_shadow_lefterback_titlebar_press = 0;
        public static int tt_shadow_lefterback_titlebar_press_withoutnight = 0;
        public static int tt_shadow_lefterback_titlebar_withoutnight = 0;
        public static int tt_shrink_fullscreen = 0;
        public static int tt_shrink_video = 0;
        public static int tt_skip_text_bg = 0;
        public static int tt_splash_ad_backup_bg = 0;
        public static int tt_splash_ad_backup_btn_bg = 0;
        public static int tt_splash_click_bar_go = 0;
        public static int tt_splash_click_bar_style = 0;
        public static int tt_splash_mute = 0;
        public static int tt_splash_unmute = 0;
        public static int tt_star_empty_bg = 0;
        public static int tt_star_full_bg = 0;
        public static int tt_stop_movebar_textpage = 0;
        public static int tt_suggestion_logo = 0;
        public static int tt_titlebar_close_drawable = 0;
        public static int tt_titlebar_close_for_dark = 0;
        public static int tt_titlebar_close_press = 0;
        public static int tt_titlebar_close_press_for_dark = 0;
        public static int tt_titlebar_close_seletor = 0;
        public static int tt_titlebar_close_seletor_for_dark = 0;
        public static int tt_unmute = 0;
        public static int tt_video_black_desc_gradient = 0;
        public static int tt_video_close_drawable = 0;
        public static int tt_video_loading_progress_bar = 0;
        public static int tt_video_progress_drawable = 0;
        public static int tt_video_traffic_continue_play_bg = 0;
        public static int tt_white_lefterbackicon_titlebar = 0;
        public static int tt_white_lefterbackicon_titlebar_press = 0;
        public static int ttdownloader_bg_appinfo_btn = 0;
        public static int ttdownloader_bg_appinfo_dialog = 0;
        public static int ttdownloader_bg_button_blue_corner = 0;
        public static int ttdownloader_bg_kllk_btn1 = 0;
        public static int ttdownloader_bg_kllk_btn2 = 0;
        public static int ttdownloader_bg_transparent = 0;
        public static int ttdownloader_bg_white_corner = 0;
        public static int ttdownloader_dash_line = 0;
        public static int ttdownloader_icon_back_arrow = 0;
        public static int ttdownloader_icon_download = 0;
        public static int ttdownloader_icon_yes = 0;
    }

    public static final class id {
        private id() { // Non-instantiated
        }

        public static int action0 = 0;
        public static int action_container = 0;
        public static int action_divider = 0;
        public static int action_image = 0;
        public static int action_text = 0;
        public static int actions = 0;
        public static int async = 0;
        public static int blocking = 0;
        public static int bottom = 0;
        public static int cancel_action = 0;
        public static int cancel_tv = 0;
        public static int chronometer = 0;
        public static int confirm_tv = 0;
        public static int dash_line = 0;
        public static int end = 0;
        public static int end_padder = 0;
        public static int forever = 0;
        public static int icon = 0;
        public static int icon_group = 0;
        public static int info = 0;
        public static int italic = 0;
        public static int iv_app_icon = 0;
        public static int iv_detail_back = 0;
        public static int iv_privacy_back = 0;
        public static int left = 0;
        public static int line = 0;
        public static int line1 = 0;
        public static int line3 = 0;
        public static int ll_download = 0;
        public static int log_switcher = 0;
        public static int media_actions = 0;
        public static int message_tv = 0;
        public static int none = 0;
        public static int normal = 0;
        public static int notification_background = 0;
        public static int notification_main_column = 0;
        public static int notification_main_column_container = 0;
        public static int permission_list = 0;
        public static int privacy_webview = 0;
        public static int right = 0;
        public static int right_icon = 0;
        public static int right_side = 0;
        public static int start = 0;
        public static int status_bar_latest_event_content = 0;
        public static int tag_transition_group = 0;
        public static int tag_unhandled_key_event_manager = 0;
        public static int tag_unhandled_key_listeners = 0;
        public static int text = 0;
        public static int text2 = 0;
        public static int time = 0;
        public static int title = 0;
        public static int title_bar = 0;
        public static int top = 0;
        public static int tt_ad_container = 0;
        public static int tt_ad_content_layout = 0;
        public static int tt_ad_logo = 0;
        public static int tt_ad_logo_layout = 0;
        public static int tt_app_detail_back_tv = 0;
        public static int tt_app_developer_tv = 0;
        public static int tt_app_name_tv = 0;
        public static int tt_app_privacy_back_tv = 0;
        public static int tt_app_privacy_title = 0;
        public static int tt_app_privacy_tv = 0;
        public static int tt_app_privacy_url_tv = 0;
        public static int tt_app_version_tv = 0;
        public static int tt_appdownloader_action = 0;
        public static int tt_appdownloader_desc = 0;
        public static int tt_appdownloader_download_progress = 0;
        public static int tt_appdownloader_download_progress_new = 0;
        public static int tt_appdownloader_download_size = 0;
        public static int tt_appdownloader_download_status = 0;
        public static int tt_appdownloader_download_success = 0;
        public static int tt_appdownloader_download_success_size = 0;
        public static int tt_appdownloader_download_success_status = 0;
        public static int tt_appdownloader_download_text = 0;
        public static int tt_appdownloader_icon = 0;
        public static int tt_appdownloader_root = 0;
        public static int tt_backup_draw_bg = 0;
        public static int tt_battery_time_layout = 0;
        public static int tt_browser_download_btn = 0;
        public static int tt_browser_download_btn_stub = 0;
        public static int tt_browser_progress = 0;
        public static int tt_browser_titlebar_dark_view_stub = 0;
        public static int tt_browser_titlebar_view_stub = 0;
        public static int tt_browser_webview = 0;
        public static int tt_browser_webview_loading = 0;
        public static int tt_bu_close = 0;
        public static int tt_bu_desc = 0;
        public static int tt_bu_dislike = 0;
        public static int tt_bu_download = 0;
        public static int tt_bu_icon = 0;
        public static int tt_bu_img = 0;
        public static int tt_bu_img_1 = 0;
        public static int tt_bu_img_2 = 0;
        public static int tt_bu_img_3 = 0;
        public static int tt_bu_img_container = 0;
        public static int tt_bu_img_content = 0;
        public static int tt_bu_name = 0;
        public static int tt_bu_score = 0;
        public static int tt_bu_score_bar = 0;
        public static int tt_bu_title = 0;
        public static int tt_bu_total_title = 0;
        public static int tt_bu_video_container = 0;
        public static int tt_bu_video_container_inner = 0;
        public static int tt_bu_video_icon = 0;
        public static int tt_bu_video_name1 = 0;
        public static int tt_bu_video_name2 = 0;
        public static int tt_bu_video_score = 0;
        public static int tt_bu_video_score_bar = 0;
        public static int tt_button_ok = 0;
        public static int tt_click_lower_non_content_layout = 0;
        public static int tt_click_upper_non_content_layout = 0;
        public static int tt_column_line = 0;
        public static int tt_comment_backup = 0;
        public static int tt_comment_close = 0;
        public static int tt_comment_commit = 0;
        public static int tt_comment_content = 0;
        public static int tt_comment_number = 0;
        public static int tt_comment_vertical = 0;
        public static int tt_dialog_content = 0;
        public static int tt_dislike_comment_layout = 0;
        public static int tt_dislike_layout = 0;
        public static int tt_dislike_line1 = 0;
        public static int tt_download_app_btn = 0;
        public static int tt_download_app_detail = 0;
        public static int tt_download_app_developer = 0;
        public static int tt_download_app_privacy = 0;
        public static int tt_download_app_version = 0;
        public static int tt_download_btn = 0;
        public static int tt_download_cancel = 0;
        public static int tt_download_icon = 0;
        public static int tt_download_layout = 0;
        public static int tt_download_title = 0;
        public static int tt_edit_suggestion = 0;
        public static int tt_endcard_ad_logo = 0;
        public static int tt_filer_words_lv = 0;
        public static int tt_full_ad_app_name = 0;
        public static int tt_full_ad_desc = 0;
        public static int tt_full_ad_download = 0;
        public static int tt_full_ad_icon = 0;
        public static int tt_full_comment = 0;
        public static int tt_full_desc = 0;
        public static int tt_full_image_full_bar = 0;
        public static int tt_full_image_layout = 0;
        public static int tt_full_img = 0;
        public static int tt_full_rb_score = 0;
        public static int tt_full_root = 0;
        public static int tt_full_splash_bar_layout = 0;
        public static int tt_image = 0;
        public static int tt_image_full_bar = 0;
        public static int tt_image_group_layout = 0;
        public static int tt_insert_ad_img = 0;
        public static int tt_insert_ad_logo = 0;
        public static int tt_insert_ad_text = 0;
        public static int tt_insert_dislike_icon_img = 0;
        public static int tt_insert_express_ad_fl = 0;
        public static int tt_install_btn_no = 0;
        public static int tt_install_btn_yes = 0;
        public static int tt_install_content = 0;
        public static int tt_install_title = 0;
        public static int tt_item_desc_tv = 0;
        public static int tt_item_select_img = 0;
        public static int tt_item_title_tv = 0;
        public static int tt_item_tv = 0;
        public static int tt_item_tv_son = 0;
        public static int tt_lite_web_back = 0;
        public static int tt_lite_web_title = 0;
        public static int tt_lite_web_view = 0;
        public static int tt_loading = 0;
        public static int tt_message = 0;
        public static int tt_middle_page_layout = 0;
        public static int tt_native_video_container = 0;
        public static int tt_native_video_frame = 0;
        public static int tt_native_video_img_cover = 0;
        public static int tt_native_video_img_cover_viewStub = 0;
        public static int tt_native_video_img_id = 0;
        public static int tt_native_video_layout = 0;
        public static int tt_native_video_play = 0;
        public static int tt_native_video_titlebar = 0;
        public static int tt_negtive = 0;
        public static int tt_open_app_detail_layout = 0;
        public static int tt_personalization_layout = 0;
        public static int tt_personalization_name = 0;
        public static int tt_playable_ad_close = 0;
        public static int tt_playable_ad_close_layout = 0;
        public static int tt_playable_ad_dislike = 0;
        public static int tt_playable_ad_mute = 0;
        public static int tt_playable_loading = 0;
        public static int tt_playable_pb_view = 0;
        public static int tt_playable_play = 0;
        public static int tt_playable_progress_tip = 0;
        public static int tt_positive = 0;
        public static int tt_privacy_layout = 0;
        public static int tt_privacy_list = 0;
        public static int tt_privacy_webview = 0;
        public static int tt_ratio_image_view = 0;
        public static int tt_rb_score = 0;
        public static int tt_rb_score_backup = 0;
        public static int tt_reward_ad_appname = 0;
        public static int tt_reward_ad_appname_backup = 0;
        public static int tt_reward_ad_download = 0;
        public static int tt_reward_ad_download_backup = 0;
        public static int tt_reward_ad_download_layout = 0;
        public static int tt_reward_ad_icon = 0;
        public static int tt_reward_ad_icon_backup = 0;
        public static int tt_reward_browser_webview = 0;
        public static int tt_reward_browser_webview_playable = 0;
        public static int tt_reward_full_endcard_backup = 0;
        public static int tt_reward_playable_loading = 0;
        public static int tt_reward_root = 0;
        public static int tt_rl_download = 0;
        public static int tt_root_view = 0;
        public static int tt_scroll_view = 0;
        public static int tt_splash_ad_gif = 0;
        public static int tt_splash_backup_desc = 0;
        public static int tt_splash_backup_img = 0;
        public static int tt_splash_backup_text = 0;
        public static int tt_splash_backup_video_container = 0;
        public static int tt_splash_bar_text = 0;
        public static int tt_splash_close_btn = 0;
        public static int tt_splash_express_container = 0;
        public static int tt_splash_icon_close = 0;
        public static int tt_splash_icon_image = 0;
        public static int tt_splash_icon_video_container = 0;
        public static int tt_splash_skip_btn = 0;
        public static int tt_splash_video_ad_mute = 0;
        public static int tt_splash_video_container = 0;
        public static int tt_title = 0;
        public static int tt_titlebar_app_detail = 0;
        public static int tt_titlebar_app_name = 0;
        public static int tt_titlebar_app_privacy = 0;
        public static int tt_titlebar_back = 0;
        public static int tt_titlebar_close = 0;
        public static int tt_titlebar_detail_layout = 0;
        public static int tt_titlebar_developer = 0;
        public static int tt_titlebar_dislike = 0;
        public static int tt_titlebar_title = 0;
        public static int tt_top_dislike = 0;
        public static int tt_top_layout_proxy = 0;
        public static int tt_top_mute = 0;
        public static int tt_top_skip = 0;
        public static int tt_video_ad_bottom_layout = 0;
        public static int tt_video_ad_button = 0;
        public static int tt_video_ad_button_draw = 0;
        public static int tt_video_ad_close_layout = 0;
        public static int tt_video_ad_cover = 0;
        public static int tt_video_ad_cover_center_layout = 0;
        public static int tt_video_ad_cover_center_layout_draw = 0;
        public static int tt_video_ad_covers = 0;
        public static int tt_video_ad_finish_cover_image = 0;
        public static int tt_video_ad_full_screen = 0;
        public static int tt_video_ad_logo = 0;
        public static int tt_video_ad_logo_image = 0;
        public static int tt_video_ad_name = 0;
        public static int tt_video_ad_replay = 0;
        public static int tt_video_app_detail = 0;
        public static int tt_video_app_detail_layout = 0;
        public static int tt_video_app_name = 0;
        public static int tt_video_app_privacy = 0;
        public static int tt_video_back = 0;
        public static int tt_video_btn_ad_image_tv = 0;
        public static int tt_video_close = 0;
        public static int tt_video_current_time = 0;
        public static int tt_video_developer = 0;
        public static int tt_video_draw_layout_viewStub = 0;
        public static int tt_video_fullscreen_back = 0;
        public static int tt_video_loading_cover_image = 0;
        public static int tt_video_loading_progress = 0;
        public static int tt_video_loading_retry = 0;
        public static int tt_video_loading_retry_layout = 0;
        public static int tt_video_play = 0;
        public static int tt_video_progress = 0;
        public static int tt_video_retry = 0;
        public static int tt_video_retry_des = 0;
        public static int tt_video_reward_bar = 0;
        public static int tt_video_reward_container = 0;
        public static int tt_video_seekbar = 0;
        public static int tt_video_time_left_time = 0;
        public static int tt_video_time_play = 0;
        public static int tt_video_title = 0;
        public static int tt_video_top_layout = 0;
        public static int tt_video_top_title = 0;
        public static int tt_video_traffic_continue_play_btn = 0;
        public static int tt_video_traffic_continue_play_tv = 0;
        public static int tt_video_traffic_tip_layout = 0;
        public static int tt_video_traffic_tip_layout_viewStub = 0;
        public static int tt_video_traffic_tip_tv = 0;
        public static int tv_app_detail = 0;
        public static int tv_app_developer = 0;
        public static int tv_app_name = 0;
        public static int tv_app_privacy = 0;
        public static int tv_app_version = 0;
        public static int tv_empty = 0;
        public static int tv_give_up = 0;
        public static int tv_permission_description = 0;
        public static int tv_permission_title = 0;
        public static int web_frame = 0;
        public static int x86_support = 0;
    }

    public static final class layout {

        public static int network_ttnet_inner_debug_activity = 0;
        public static int notification_action = 0;
        public static int notification_action_tombstone = 0;
        public static int notification_media_action = 0;
        public static int notification_media_cancel_action = 0;
        public static int notification_template_big_media = 0;
        public static int notification_template_big_media_custom = 0;
        public static int notification_template_big_media_narrow = 0;
        public static int notification_template_big_media_narrow_custom = 0;
        public static int notification_template_custom_big = 0;
        public static int notification_template_icon_group = 0;
        public static int notification_template_lines_media = 0;
        public static int notification_template_media = 0;
        public static int notification_template_media_custom = 0;
        public static int notification_template_part_chronometer = 0;
        public static int notification_template_part_time = 0;
        public static int tt_activity_full_image_model_173_h = 0;
        public static int tt_activity_full_image_model_173_v = 0;
        public static int tt_activity_full_image_model_33_h = 0;
        public static int tt_activity_full_image_model_33_v = 0;
        public static int tt_activity_full_image_model_3_178_h = 0;
        public static int tt_activity_full_image_model_3_178_v = 0;
        public static int tt_activity_full_image_model_3_191_h = 0;
        public static int tt_activity_full_image_model_3_191_v = 0;
        public static int tt_activity_full_video_default_style = 0;
        public static int tt_activity_full_video_new_bar_style = 0;
        public static int tt_activity_full_video_no_bar_style = 0;
        public static int tt_activity_lite_web_layout = 0;
        public static int tt_activity_middle_page = 0;
        public static int tt_activity_reward_and_full_endcard = 0;
        public static int tt_activity_reward_and_full_video_bar = 0;
        public static int tt_activity_reward_and_full_video_new_bar = 0;
        public static int tt_activity_ttlandingpage = 0;
        public static int tt_activity_ttlandingpage_playable = 0;
        public static int tt_activity_video_scroll_landingpage = 0;
        public static int tt_activity_videolandingpage = 0;
        public static int tt_adinfo_dialog_layout = 0;
        public static int tt_app_detail_dialog = 0;
        public static int tt_app_detail_full_dialog = 0;
        public static int tt_app_detail_full_dialog_list_head = 0;
        public static int tt_app_detail_listview_item = 0;
        public static int tt_app_privacy_dialog = 0;
        public static int tt_appdownloader_notification_layout = 0;
        public static int tt_backup_ad2 = 0;
        public static int tt_backup_banner_layout1 = 0;
        public static int tt_backup_banner_layout2 = 0;
        public static int tt_backup_banner_layout3 = 0;
        public static int tt_backup_draw = 0;
        public static int tt_backup_feed_horizontal = 0;
        public static int tt_backup_feed_img_group = 0;
        public static int tt_backup_feed_img_small = 0;
        public static int tt_backup_feed_vertical = 0;
        public static int tt_backup_feed_video = 0;
        public static int tt_backup_full_reward = 0;
        public static int tt_backup_insert_layout1 = 0;
        public static int tt_backup_insert_layout2 = 0;
        public static int tt_backup_insert_layout3 = 0;
        public static int tt_backup_splash = 0;
        public static int tt_browser_download_layout = 0;
        public static int tt_browser_titlebar = 0;
        public static int tt_browser_titlebar_for_dark = 0;
        public static int tt_common_download_dialog = 0;
        public static int tt_custom_dialog_layout = 0;
        public static int tt_dialog_listview_item = 0;
        public static int tt_dislike_comment_layout = 0;
        public static int tt_dislike_dialog_layout = 0;
        public static int tt_insert_ad_layout = 0;
        public static int tt_install_dialog_layout = 0;
        public static int tt_interaction_style_16_9_h = 0;
        public static int tt_interaction_style_16_9_v = 0;
        public static int tt_interaction_style_1_1 = 0;
        public static int tt_interaction_style_2_3 = 0;
        public static int tt_interaction_style_2_3_h = 0;
        public static int tt_interaction_style_3_2 = 0;
        public static int tt_interaction_style_3_2_h = 0;
        public static int tt_interaction_style_9_16_h = 0;
        public static int tt_interaction_style_9_16_v = 0;
        public static int tt_native_video_ad_view = 0;
        public static int tt_native_video_img_cover_layout = 0;
        public static int tt_playable_loading_layout = 0;
        public static int tt_playable_view_layout = 0;
        public static int tt_reward_play_again_dialog_layout = 0;
        public static int tt_splash_icon_view = 0;
        public static int tt_splash_view = 0;
        public static int tt_top_reward_dislike_2 = 0;
        public static int tt_video_ad_cover_layout = 0;
        public static int tt_video_detail_layout = 0;
        public static int tt_video_draw_btn_layout = 0;
        public static int tt_video_play_layout_for_live = 0;
        public static int tt_video_traffic_tip = 0;
        public static int tt_video_traffic_tips_layout = 0;

        public static int ttdownloader_activity_app_detail_info = 0;
        public static int ttdownloader_activity_app_privacy_policy = 0;
        public static int ttdownloader_dialog_appinfo = 0;
        public static int ttdownloader_dialog_select_operation = 0;
        public static int ttdownloader_item_permission = 0;

        private layout() { // Non-instantiated
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0;

        private string() { // Non-instantiated
        }

        public static int app_name = 0;

        public static int just_now = 0;
        public static int minutes_ago = 0;
        public static int hours_ago = 0;

        public static int tt_ad = 0;
        public static int tt_ad_logo_txt = 0;
        public static int tt_app_privacy_dialog_title = 0;
        public static int tt_appdownloader_button_cancel_download = 0;
        public static int tt_appdownloader_button_queue_for_wifi = 0;
        public static int tt_appdownloader_button_start_now = 0;
        public static int tt_appdownloader_download_percent = 0;
        public static int tt_appdownloader_download_remaining = 0;
        public static int tt_appdownloader_download_unknown_title = 0;
        public static int tt_appdownloader_duration_hours = 0;
        public static int tt_appdownloader_duration_minutes = 0;
        public static int tt_appdownloader_duration_seconds = 0;
        public static int tt_appdownloader_jump_unknown_source = 0;
        public static int tt_appdownloader_label_cancel = 0;
        public static int tt_appdownloader_label_cancel_directly = 0;
        public static int tt_appdownloader_label_ok = 0;
        public static int tt_appdownloader_label_reserve_wifi = 0;
        public static int tt_appdownloader_notification_download = 0;
        public static int tt_appdownloader_notification_download_complete_open = 0;
        public static int tt_appdownloader_notification_download_complete_with_install = 0;
        public static int tt_appdownloader_notification_download_complete_without_install = 0;
        public static int tt_appdownloader_notification_download_continue = 0;
        public static int tt_appdownloader_notification_download_delete = 0;
        public static int tt_appdownloader_notification_download_failed = 0;
        public static int tt_appdownloader_notification_download_install = 0;
        public static int tt_appdownloader_notification_download_open = 0;
        public static int tt_appdownloader_notification_download_pause = 0;
        public static int tt_appdownloader_notification_download_restart = 0;
        public static int tt_appdownloader_notification_download_resume = 0;
        public static int tt_appdownloader_notification_download_space_failed = 0;
        public static int tt_appdownloader_notification_download_waiting_net = 0;
        public static int tt_appdownloader_notification_download_waiting_wifi = 0;
        public static int tt_appdownloader_notification_downloading = 0;
        public static int tt_appdownloader_notification_install_finished_open = 0;
        public static int tt_appdownloader_notification_insufficient_space_error = 0;
        public static int tt_appdownloader_notification_need_wifi_for_size = 0;
        public static int tt_appdownloader_notification_no_internet_error = 0;
        public static int tt_appdownloader_notification_no_wifi_and_in_net = 0;
        public static int tt_appdownloader_notification_paused_in_background = 0;
        public static int tt_appdownloader_notification_pausing = 0;
        public static int tt_appdownloader_notification_prepare = 0;
        public static int tt_appdownloader_notification_request_btn_no = 0;
        public static int tt_appdownloader_notification_request_btn_yes = 0;
        public static int tt_appdownloader_notification_request_message = 0;
        public static int tt_appdownloader_notification_request_title = 0;
        public static int tt_appdownloader_notification_waiting_download_complete_handler = 0;
        public static int tt_appdownloader_resume_in_wifi = 0;
        public static int tt_appdownloader_tip = 0;
        public static int tt_appdownloader_wifi_recommended_body = 0;
        public static int tt_appdownloader_wifi_recommended_title = 0;
        public static int tt_appdownloader_wifi_required_body = 0;
        public static int tt_appdownloader_wifi_required_title = 0;
        public static int tt_auto_play_cancel_text = 0;
        public static int tt_cancel = 0;
        public static int tt_click_replay = 0;
        public static int tt_comment_num = 0;
        public static int tt_comment_num_backup = 0;
        public static int tt_comment_score = 0;
        public static int tt_common_download_app_detail = 0;
        public static int tt_common_download_app_privacy = 0;
        public static int tt_common_download_cancel = 0;
        public static int tt_confirm_download_have_app_name = 0;
        public static int tt_confirm_download = 0;
        public static int tt_dislike_comment_hint = 0;
        public static int tt_dislike_feedback_repeat = 0;
        public static int tt_dislike_feedback_success = 0;
        public static int tt_dislike_header_tv_back = 0;
        public static int tt_dislike_header_tv_title = 0;
        public static int tt_dislike_other_suggest = 0;
        public static int tt_dislike_other_suggest_out = 0;
        public static int tt_dislike_submit = 0;
        public static int tt_download = 0;
        public static int tt_download_finish = 0;
        public static int tt_feedback = 0;
        public static int tt_full_screen_skip_tx = 0;
        public static int tt_image_download_apk = 0;
        public static int tt_install = 0;
        public static int tt_label_cancel = 0;
        public static int tt_label_ok = 0;
        public static int tt_no_network = 0;
        public static int tt_open_app_detail_developer = 0;
        public static int tt_open_app_detail_privacy = 0;
        public static int tt_open_app_detail_privacy_list = 0;
        public static int tt_open_app_name = 0;
        public static int tt_open_app_version = 0;
        public static int tt_open_landing_page_app_name = 0;
        public static int tt_permission_denied = 0;
        public static int tt_playable_btn_play = 0;
        public static int tt_quit = 0;
        public static int tt_request_permission_descript_external_storage = 0;
        public static int tt_request_permission_descript_location = 0;
        public static int tt_request_permission_descript_read_phone_state = 0;
        public static int tt_reward_feedback = 0;
        public static int tt_reward_screen_skip_tx = 0;
        public static int tt_splash_backup_ad_btn = 0;
        public static int tt_splash_backup_ad_title = 0;
        public static int tt_splash_click_bar_text = 0;
        public static int tt_splash_skip_tv_text = 0;
        public static int tt_tip = 0;
        public static int tt_unlike = 0;
        public static int tt_video_bytesize = 0;
        public static int tt_video_bytesize_M = 0;
        public static int tt_video_bytesize_MB = 0;
        public static int tt_video_continue_play = 0;
        public static int tt_video_dial_phone = 0;
        public static int tt_video_dial_replay = 0;
        public static int tt_video_download_apk = 0;
        public static int tt_video_mobile_go_detail = 0;
        public static int tt_video_retry_des_txt = 0;
        public static int tt_video_without_wifi_tips = 0;
        public static int tt_web_title_default = 0;
        public static int tt_will_play = 0;
        public static int tt_00_00 = 0;
        public static int tt_app_name = 0;
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0;
        public static int tt_video_progress_max = 0;
        public static int cancel_button_image_alpha = 0;

        private integer() { // Non-instantiated
        }
    }

    public static final class dimen {

        private dimen() { // Non-instantiated
        }

        public static int tt_video_container_maxheight = 0;
        public static int tt_video_container_minheight = 0;
        public static int tt_video_cover_padding_horizon = 0;
        public static int tt_video_cover_padding_vertical = 0;
        public static int notification_action_icon_size = 0;
        public static int notification_action_text_size = 0;
        public static int notification_big_circle_margin = 0;
        public static int notification_content_margin_start = 0;
        public static int notification_large_icon_height = 0;
        public static int notification_large_icon_width = 0;
        public static int notification_main_column_padding_top = 0;
        public static int notification_media_narrow_margin = 0;
        public static int notification_right_icon_size = 0;
        public static int notification_right_side_padding_top = 0;
        public static int notification_small_icon_background_padding = 0;
        public static int notification_small_icon_size_as_large = 0;
        public static int notification_subtext_size = 0;
        public static int notification_top_pad = 0;
        public static int notification_top_pad_large_text = 0;
        public static int compat_button_inset_horizontal_material = 0;
        public static int compat_button_inset_vertical_material = 0;
        public static int compat_button_padding_horizontal_material = 0;
        public static int compat_button_padding_vertical_material = 0;
        public static int compat_control_corner_material = 0;
        public static int compat_notification_large_icon_max_height = 0;
        public static int compat_notification_large_icon_max_width = 0;
        public static int subtitle_corner_radius = 0;
        public static int subtitle_outline_width = 0;
        public static int subtitle_shadow_offset = 0;
        public static int subtitle_shadow_radius = 0;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 0;
        public static int notification_icon_bg_color = 0;
        public static int notification_material_background_media_default_color = 0;
        public static int primary_text_default_material_dark = 0;
        public static int ripple_material_light = 0;
        public static int secondary_text_default_material_dark = 0;
        public static int secondary_text_default_material_light = 0;
        public static int tt_adx_logo_des_bg = 0;
        public static int tt_adx_logo_desc = 0;
        public static int tt_app_detail_bg = 0;
        public static int tt_app_detail_line_bg = 0;
        public static int tt_app_detail_privacy_text_bg = 0;
        public static int tt_app_detail_stroke_bg = 0;
        public static int tt_appdownloader_notification_material_background_color = 0;
        public static int tt_appdownloader_notification_title_color = 0;
        public static int tt_appdownloader_s1 = 0;
        public static int tt_appdownloader_s13 = 0;
        public static int tt_appdownloader_s18 = 0;
        public static int tt_appdownloader_s4 = 0;
        public static int tt_appdownloader_s8 = 0;
        public static int tt_cancle_bg = 0;
        public static int tt_common_download_bg = 0;
        public static int tt_common_download_btn_bg = 0;
        public static int tt_dislike_dialog_background = 0;
        public static int tt_dislike_transparent = 0;
        public static int tt_divider = 0;
        public static int tt_download_app_name = 0;
        public static int tt_download_bar_background = 0;
        public static int tt_download_bar_background_new = 0;
        public static int tt_download_text_background = 0;
        public static int tt_draw_btn_back = 0;
        public static int tt_full_background = 0;
        public static int tt_full_interaction_bar_background = 0;
        public static int tt_full_interaction_dialog_background = 0;
        public static int tt_full_screen_skip_bg = 0;
        public static int tt_full_status_bar_color = 0;
        public static int tt_header_font = 0;
        public static int tt_heise3 = 0;
        public static int tt_listview = 0;
        public static int tt_listview_press = 0;
        public static int tt_rating_comment = 0;
        public static int tt_rating_comment_vertical = 0;
        public static int tt_rating_star = 0;
        public static int tt_skip_red = 0;
        public static int tt_ssxinbaise4 = 0;
        public static int tt_ssxinbaise4_press = 0;
        public static int tt_ssxinheihui3 = 0;
        public static int tt_ssxinhongse1 = 0;
        public static int tt_ssxinmian1 = 0;
        public static int tt_ssxinmian11 = 0;
        public static int tt_ssxinmian15 = 0;
        public static int tt_ssxinmian6 = 0;
        public static int tt_ssxinmian7 = 0;
        public static int tt_ssxinmian8 = 0;
        public static int tt_ssxinxian11 = 0;
        public static int tt_ssxinxian11_selected = 0;
        public static int tt_ssxinxian3 = 0;
        public static int tt_ssxinxian3_press = 0;
        public static int tt_ssxinzi12 = 0;
        public static int tt_ssxinzi15 = 0;
        public static int tt_ssxinzi4 = 0;
        public static int tt_ssxinzi9 = 0;
        public static int tt_text_font = 0;
        public static int tt_titlebar_background_dark = 0;
        public static int tt_titlebar_background_ffffff = 0;
        public static int tt_titlebar_background_light = 0;
        public static int tt_trans_black = 0;
        public static int tt_trans_half_black = 0;
        public static int tt_transparent = 0;
        public static int tt_video_player_text = 0;
        public static int tt_video_player_text_withoutnight = 0;
        public static int tt_video_shadow_color = 0;
        public static int tt_video_shaoow_color_fullscreen = 0;
        public static int tt_video_time_color = 0;
        public static int tt_video_traffic_tip_background_color = 0;
        public static int tt_video_transparent = 0;
        public static int tt_white = 0;
        public static int ttdownloader_transparent = 0;
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 0;

        private bool() { // Non-instantiated
        }
    }

    public static final class attr {

        private attr() {
        }

        public static int coordinatorLayoutStyle = 0;
        public static int font = 0;
        public static int fontProviderAuthority = 0;
        public static int fontProviderCerts = 0;
        public static int fontProviderFetchStrategy = 0;
        public static int fontProviderFetchTimeout = 0;
        public static int fontProviderPackage = 0;
        public static int fontProviderQuery = 0;
        public static int fontStyle = 0;
        public static int fontVariationSettings = 0;
        public static int fontWeight = 0;
        public static int keylines = 0;
        public static int layout_anchor = 0;
        public static int layout_anchorGravity = 0;
        public static int layout_behavior = 0;
        public static int layout_dodgeInsetEdges = 0;
        public static int layout_insetEdge = 0;
        public static int layout_keyline = 0;
        public static int statusBarBackground = 0;
        public static int ttcIndex = 0;
        public static int alpha = 0;
    }

    public static final class anim {
        public static int tt_dislike_animation_dismiss = 0;
        public static int tt_dislike_animation_show = 0;

        private anim() { // Non-instantiated
        }
    }

    public static final class style {

        public static int tt_appdownloader_style_progress_bar = 0;
        public static int tt_appdownloader_style_progress_bar_new = 0;
        public static int tt_appdownloader_style_detail_download_progress_bar = 0;
        public static int tt_appdownloader_style_notification_title = 0;
        public static int tt_appdownloader_style_notification_text = 0;

        public static int tt_full_screen = 0;
        public static int Widget_Compat_NotificationActionText = 0;
        public static int TextAppearance_Compat_Notification_Time = 0;
        public static int TextAppearance_Compat_Notification_Title = 0;

        public static int EditTextStyle = 0;
        public static int quick_option_dialog = 0;
        public static int ttdownloader_translucent_dialog = 0;

        public static int Theme_Dialog_TTDownloadOld = 0;
        public static int Theme_Dialog_TTDownload = 0;
        public static int tt_Widget_ProgressBar_Horizontal = 0;
        public static int tt_widget_gifView = 0;
        public static int tt_back_view = 0;
        public static int tt_full_screen_interaction = 0;
        public static int tt_landing_page = 0;
        public static int tt_ss_popup_toast_anim = 0;
        public static int tt_wg_insert_dialog = 0;

        public static int TextAppearance_Compat_Notification = 0;
        public static int TextAppearance_Compat_Notification_Info = 0;
        public static int TextAppearance_Compat_Notification_Info_Media = 0;
        public static int TextAppearance_Compat_Notification_Line2 = 0;
        public static int TextAppearance_Compat_Notification_Line2_Media = 0;
        public static int TextAppearance_Compat_Notification_Media = 0;
        public static int TextAppearance_Compat_Notification_Time_Media = 0;
        public static int TextAppearance_Compat_Notification_Title_Media = 0;
        public static int Widget_Compat_NotificationActionContainer = 0;

        public static int tt_dislikeDialogAnimation = 0;
        public static int tt_dislikeDialog = 0;
        public static int tt_dislikeDialog_new = 0;

        public static int tt_custom_dialog = 0;
        public static int tt_dialog_full = 0;

        public static int Widget_Support_CoordinatorLayout = 0;
        private style() { // Non-instantiated
        }
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] ColorStateListItem = new int[]{
                0, 16843551, 16843173
        };
        public static int ColorStateListItem_alpha = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 2;
        public static int[] CoordinatorLayout = new int[]{
                0, 0
        };
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = new int[]{
                16842931, 0, 0, 0, 0,
                0, 0
        };
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] FontFamily = new int[]{
                0, 0, 0, 0,
                0, 0
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int[] FontFamilyFont = new int[]{
                16844082, 16844095, 16844144, 16844083,
                16844143, 0, 0, 0,
                0, 0
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 1;
        public static int FontFamilyFont_android_fontVariationSettings = 2;
        public static int FontFamilyFont_android_fontWeight = 3;
        public static int FontFamilyFont_android_ttcIndex = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] GradientColor = new int[]{
                16843275, 16843170, 16843171, 16843166,
                16844050, 16844051, 16843172, 16843165,
                16844048, 16844049, 16843265, 16843169
        };
        public static int GradientColor_android_centerColor = 0;
        public static int GradientColor_android_centerX = 1;
        public static int GradientColor_android_centerY = 2;
        public static int GradientColor_android_endColor = 3;
        public static int GradientColor_android_endX = 4;
        public static int GradientColor_android_endY = 5;
        public static int GradientColor_android_gradientRadius = 6;
        public static int GradientColor_android_startColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 10;
        public static int GradientColor_android_type = 11;
        public static int[] GradientColorItem = new int[]{
                16843173, 16844052
        };
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
    }
}
