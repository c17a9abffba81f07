/*
 * Holds int identifiers for string resources, each a public static final constant that callers
 * pass to Android lookups such as Context.getString, Resources.getString or TextView.setText to
 * fetch the text for the device's current locale. The class has no state and no behavior. Its
 * final modifier and private constructor make it a namespace of constants and nothing more. Every
 * field is a compile-time constant, so javac copies its value into each class that reads it. A
 * changed value therefore reaches a caller only when that caller is recompiled as well.
 */
package com.mm.android.deviceaddmodule;

/**
 * Final so that no subclass can add or shadow identifiers; together with the private constructor
 * at the end, code reaches the constants only as static fields like R$string.add_device_title.
 * Treat each value as an opaque key and compare it only with ==. Neighbouring names do not promise
 * neighbouring values, as the gaps and reorderings noted below show. Because the fields are
 * constant expressions, they can also serve as case labels in a switch over a resource id.
 */
public final class R$string {
    /**
     * The first run of constants climbs by exactly one per field, from 2131886083 here to
     * 2131886109 at abc_toolbar_collapse_description: 27 fields spanning a difference of 26.
     * Inside a run like this one, source order and numeric order agree. That agreement is still no
     * basis for computing one id from another.
     */
    public static final int abc_action_bar_home_description = 2131886083;
    public static final int abc_action_bar_up_description = 2131886084;
    public static final int abc_action_menu_overflow_description = 2131886085;
    public static final int abc_action_mode_done = 2131886086;
    public static final int abc_activity_chooser_view_see_all = 2131886087;
    public static final int abc_activitychooserview_choose_application = 2131886088;
    public static final int abc_capital_off = 2131886089;
    public static final int abc_capital_on = 2131886090;
    public static final int abc_menu_alt_shortcut_label = 2131886091;
    public static final int abc_menu_ctrl_shortcut_label = 2131886092;
    public static final int abc_menu_delete_shortcut_label = 2131886093;
    public static final int abc_menu_enter_shortcut_label = 2131886094;
    public static final int abc_menu_function_shortcut_label = 2131886095;
    public static final int abc_menu_meta_shortcut_label = 2131886096;
    public static final int abc_menu_shift_shortcut_label = 2131886097;
    public static final int abc_menu_space_shortcut_label = 2131886098;
    public static final int abc_menu_sym_shortcut_label = 2131886099;
    public static final int abc_prepend_shortcut_label = 2131886100;
    public static final int abc_search_hint = 2131886101;
    public static final int abc_searchview_description_clear = 2131886102;
    public static final int abc_searchview_description_query = 2131886103;
    public static final int abc_searchview_description_search = 2131886104;
    public static final int abc_searchview_description_submit = 2131886105;
    public static final int abc_searchview_description_voice = 2131886106;
    public static final int abc_shareactionprovider_share_with = 2131886107;
    public static final int abc_shareactionprovider_share_with_application = 2131886108;
    public static final int abc_toolbar_collapse_description = 2131886109;
    /**
     * Here the values jump from 2131886109 on the previous field to 2131886122, a step of 13
     * rather than 1. Code that walks from one identifier to the "next" by adding one would land on
     * a value that no field in this class holds. These four add_box_tip fields then run
     * contiguously up to 2131886125.
     */
    public static final int add_box_tip = 2131886122;
    public static final int add_box_tip1 = 2131886123;
    public static final int add_box_tip2 = 2131886124;
    public static final int add_box_tip_confirm_btn = 2131886125;
    /**
     * The longest contiguous run starts here at 2131886131 and ends at
     * add_device_yellow_light_twinkle with 2131886281. That is 151 fields over a difference of
     * 150, so each one sits exactly one above the one before. Before this run, the value skips
     * from 2131886125 to 2131886131. Adding or renaming a field in this block could shift every
     * later value, which is another reason callers must reference the names, not literal numbers.
     */
    public static final int add_device_about_wifi_pwd = 2131886131;
    public static final int add_device_add_ap_upper_limit = 2131886132;
    public static final int add_device_add_bySn = 2131886133;
    public static final int add_device_add_by_soft_ap = 2131886134;
    public static final int add_device_add_by_sound_wave = 2131886135;
    public static final int add_device_add_by_wired = 2131886136;
    public static final int add_device_add_successfully = 2131886137;
    public static final int add_device_add_title = 2131886138;
    public static final int add_device_add_volume_tip = 2131886139;
    public static final int add_device_adjust_phone_volume = 2131886140;
    public static final int add_device_adjust_phone_volume_to_hear_bugu = 2131886141;
    public static final int add_device_adjust_phone_volume_to_hear_volume = 2131886142;
    public static final int add_device_ap_install_battery = 2131886143;
    public static final int add_device_bind_success_quit_tip = 2131886144;
    public static final int add_device_binding_to_account = 2131886145;
    public static final int add_device_blue_light_always = 2131886146;
    public static final int add_device_box_is_offline = 2131886147;
    public static final int add_device_choose_ap = 2131886148;
    public static final int add_device_choose_lan = 2131886149;
    public static final int add_device_choose_related_gateway = 2131886150;
    public static final int add_device_choose_type_error = 2131886151;
    public static final int add_device_choose_type_tip1 = 2131886152;
    public static final int add_device_choose_type_tip2 = 2131886153;
    public static final int add_device_choose_type_tip3 = 2131886154;
    public static final int add_device_choose_type_tip4 = 2131886155;
    public static final int add_device_choose_type_tip5 = 2131886156;
    public static final int add_device_choose_type_tip6 = 2131886157;
    public static final int add_device_choose_wifi = 2131886158;
    public static final int add_device_choose_wlan = 2131886159;
    public static final int add_device_commom_dev_ip_error_tip = 2131886160;
    public static final int add_device_commom_dev_more_than_ten_tip = 2131886161;
    public static final int add_device_commom_dev_more_than_ten_twice_tip = 2131886162;
    public static final int add_device_commom_dev_sn_code_conflict_tip = 2131886163;
    public static final int add_device_complete_related_operations = 2131886164;
    public static final int add_device_con_wifi = 2131886165;
    public static final int add_device_config_failed = 2131886166;
    public static final int add_device_confirm_same_network = 2131886167;
    public static final int add_device_confirm_to_connect_correct_wifi = 2131886168;
    public static final int add_device_confrim_to_quit = 2131886169;
    public static final int add_device_congratulations = 2131886170;
    public static final int add_device_connect_and_goto_next = 2131886171;
    public static final int add_device_connect_cloud_please_wait = 2131886172;
    public static final int add_device_connect_error_and_quit_retry = 2131886173;
    public static final int add_device_connect_finish_to_next = 2131886174;
    public static final int add_device_connect_router_please_wait = 2131886175;
    public static final int add_device_connect_timeout = 2131886176;
    public static final int add_device_connect_wifi_failed = 2131886177;
    public static final int add_device_continue_to_wait = 2131886178;
    public static final int add_device_current_accessory_sn = 2131886179;
    public static final int add_device_days_remaining = 2131886180;
    public static final int add_device_define_device_password_tip = 2131886181;
    public static final int add_device_detect_safe_network_config_failed = 2131886182;
    public static final int add_device_detecting_network_safety = 2131886183;
    public static final int add_device_device_bind_by_other = 2131886184;
    public static final int add_device_device_bind_by_yourself = 2131886185;
    public static final int add_device_device_not_support_5g = 2131886186;
    public static final int add_device_device_sn_or_imei_not_match = 2131886187;
    public static final int add_device_disconnect_power_and_restart = 2131886188;
    public static final int add_device_enable_motion_detect = 2131886189;
    public static final int add_device_falshlight_off = 2131886190;
    public static final int add_device_falshlight_on = 2131886191;
    public static final int add_device_free_cloud_activated = 2131886192;
    public static final int add_device_free_cloud_usage = 2131886193;
    public static final int add_device_get_free_cloud_package = 2131886194;
    public static final int add_device_get_permanent_free_cloud_package = 2131886195;
    public static final int add_device_goto_connect_wifi = 2131886196;
    public static final int add_device_goto_open_location_service = 2131886197;
    public static final int add_device_green_light_always = 2131886198;
    public static final int add_device_green_light_twinkle = 2131886199;
    public static final int add_device_i_need_help = 2131886200;
    public static final int add_device_input_corrent_sc_tip = 2131886201;
    public static final int add_device_input_device_password = 2131886202;
    public static final int add_device_input_imei = 2131886203;
    public static final int add_device_input_imei_by_user_tip = 2131886204;
    public static final int add_device_input_imei_under_device = 2131886205;
    public static final int add_device_input_sccode = 2131886206;
    public static final int add_device_input_sec_code_by_user = 2131886207;
    public static final int add_device_input_sec_code_tip = 2131886208;
    public static final int add_device_input_sn = 2131886209;
    public static final int add_device_input_sn_by_user_not_support_box = 2131886210;
    public static final int add_device_input_sn_under_device = 2131886211;
    public static final int add_device_input_wifi_name = 2131886212;
    public static final int add_device_input_wifi_password = 2131886213;
    public static final int add_device_keep_ap_close_to_gateway = 2131886214;
    public static final int add_device_keep_phone_close_to_device = 2131886215;
    public static final int add_device_kindly_reminder = 2131886216;
    public static final int add_device_listen_wifi_pwd_error_tip = 2131886217;
    public static final int add_device_name_for_device = 2131886218;
    public static final int add_device_nb_tip1 = 2131886219;
    public static final int add_device_nb_tip2 = 2131886220;
    public static final int add_device_next_step_count_down = 2131886221;
    public static final int add_device_no_gateway = 2131886222;
    public static final int add_device_not_complete_tip = 2131886223;
    public static final int add_device_not_support_to_bind = 2131886224;
    public static final int add_device_not_tip_again = 2131886225;
    public static final int add_device_operation_by_instructions = 2131886226;
    public static final int add_device_operation_by_voice_or_light = 2131886227;
    public static final int add_device_operation_by_voice_tip = 2131886228;
    public static final int add_device_pairing_please_wait = 2131886229;
    public static final int add_device_password_error_and_will_lock = 2131886230;
    public static final int add_device_password_initial_tip = 2131886231;
    public static final int add_device_plug_cable_to_device = 2131886232;
    public static final int add_device_plug_power = 2131886233;
    public static final int add_device_qrcode_error_tip = 2131886234;
    public static final int add_device_qrcode_msg_tip = 2131886235;
    public static final int add_device_qrcode_title_tip = 2131886236;
    public static final int add_device_quit_add_process = 2131886237;
    public static final int add_device_red_light_always = 2131886238;
    public static final int add_device_red_light_rotate = 2131886239;
    public static final int add_device_red_light_twinkle = 2131886240;
    public static final int add_device_remember_password = 2131886241;
    public static final int add_device_restart = 2131886242;
    public static final int add_device_same_network_tip = 2131886243;
    public static final int add_device_scan_device_qr_code = 2131886244;
    public static final int add_device_scan_lechange_device_qr_code = 2131886245;
    public static final int add_device_service_time = 2131886246;
    public static final int add_device_service_time_permanent_free = 2131886247;
    public static final int add_device_set_device_password_for_safety = 2131886248;
    public static final int add_device_softap_dev_connect_check_tip = 2131886249;
    public static final int add_device_softap_dev_connect_tip = 2131886250;
    public static final int add_device_success_cloud_services_type = 2131886251;
    public static final int add_device_switch_to_soft_ap_add = 2131886252;
    public static final int add_device_switch_to_wired_add = 2131886253;
    public static final int add_device_switch_to_wireless_add = 2131886254;
    public static final int add_device_time = 2131886255;
    public static final int add_device_time_filter_tip = 2131886256;
    public static final int add_device_timeout_add_by_qrcode = 2131886257;
    public static final int add_device_timeout_init_failed = 2131886258;
    public static final int add_device_timeout_light_tip9 = 2131886259;
    public static final int add_device_timeout_network_failed = 2131886260;
    public static final int add_device_timeout_router_failed = 2131886261;
    public static final int add_device_timeout_title_tip7 = 2131886262;
    public static final int add_device_timeout_title_tip8 = 2131886263;
    public static final int add_device_tip_about_wifi_pwd = 2131886264;
    public static final int add_device_tip_connect_fail = 2131886265;
    public static final int add_device_tip_not_support_5g_1 = 2131886266;
    public static final int add_device_tip_not_support_5g_2 = 2131886267;
    public static final int add_device_tip_wifi_name = 2131886268;
    public static final int add_device_title = 2131886269;
    public static final int add_device_verify_device_pwd_failed = 2131886270;
    public static final int add_device_wait_to_connect_wifi = 2131886271;
    public static final int add_device_wait_to_connect_wifi_failed = 2131886272;
    public static final int add_device_wait_to_connect_wifi_failed_sc = 2131886273;
    public static final int add_device_wait_to_connect_wifi_sc = 2131886274;
    public static final int add_device_wait_to_connect_wifi_sc_pwd = 2131886275;
    public static final int add_device_wifi_config_success = 2131886276;
    public static final int add_device_wifi_ssid = 2131886277;
    public static final int add_device_will_hear_bugu = 2131886278;
    public static final int add_device_will_hear_volume = 2131886279;
    public static final int add_device_without_input_sccode_tip = 2131886280;
    public static final int add_device_yellow_light_twinkle = 2131886281;
    /**
     * Source order and numeric order part ways here. app_name is 2131886307,
     * appbar_scrolling_view_behavior below it is 2131886308, and application_name above it is
     * 2131886309. Sorting these fields by value does not reproduce their textual order. Code that
     * needs a stable ordering of these strings has to build it explicitly rather than relying on
     * the ids.
     */
    public static final int app_name = 2131886307;
    public static final int application_name = 2131886309;
    public static final int appbar_scrolling_view_behavior = 2131886308;
    /**
     * The value steps from 2131886308 two fields back to 2131886318 here, a gap of 10. Gaps of
     * this kind recur through the rest of the class, for example 2131886318 to 2131886349 on the
     * next field.
     */
    public static final int assetfont_html = 2131886318;
    public static final int bottom_sheet_behavior = 2131886349;
    public static final int bottomsheet_action_expand_halfway = 2131886351;
    public static final int character_counter_content_description = 2131886426;
    public static final int character_counter_overflowed_content_description = 2131886427;
    public static final int character_counter_pattern = 2131886428;
    public static final int chip_text = 2131886439;
    public static final int clear_text_end_icon_content_description = 2131886447;
    public static final int client_type = 2131886449;
    /**
     * The eleven common_ fields run contiguously from 2131886473 to 2131886483 at
     * common_yesterday. Each lookup with one of these ids returns the localized text for that key.
     * The caller receives the text for whatever locale the Resources object is configured with at
     * the moment of the call, not at the moment the id was stored.
     */
    public static final int common_cancel = 2131886473;
    public static final int common_complete = 2131886474;
    public static final int common_confirm = 2131886475;
    public static final int common_connect_failed = 2131886476;
    public static final int common_copy_success = 2131886477;
    public static final int common_local_photo = 2131886478;
    public static final int common_next = 2131886479;
    public static final int common_no_authority = 2131886480;
    public static final int common_offline = 2131886481;
    public static final int common_today = 2131886482;
    public static final int common_yesterday = 2131886483;
    /**
     * After common_yesterday at 2131886483, this field jumps to 2131886578, a gap of 95. This is
     * the widest step in the class, another case where adjacency in the file says nothing about
     * adjacency of values.
     */
    public static final int device_add_scan_error = 2131886578;
    public static final int device_disturb_state_failed = 2131886582;
    public static final int device_manager_connect = 2131886586;
    public static final int device_manager_connected_wifi = 2131886587;
    public static final int device_manager_exit = 2131886588;
    public static final int device_manager_input_captcha = 2131886589;
    public static final int device_manager_input_device_name = 2131886590;
    public static final int device_manager_input_wifi_password = 2131886591;
    public static final int device_manager_not_saved_tip = 2131886592;
    public static final int device_manager_password_error = 2131886593;
    public static final int device_manager_regain = 2131886594;
    public static final int device_manager_report_month_select_month = 2131886595;
    public static final int device_manager_report_month_select_year = 2131886596;
    public static final int device_manager_summer_time = 2131886597;
    public static final int device_manager_summer_time_rule = 2131886598;
    public static final int device_manager_wifi_connetting_tip = 2131886599;
    public static final int device_manager_wifi_disable = 2131886600;
    public static final int device_manager_wifi_list_empty = 2131886601;
    public static final int device_manager_wifi_name = 2131886602;
    public static final int device_manager_wifi_psw = 2131886603;
    public static final int device_manager_wifi_title = 2131886604;
    /**
     * device_manager_wifi_title is 2131886604 and this field is 2131886608, so the values step by
     * 4 across these two adjacent lines.
     */
    public static final int device_tip_content = 2131886608;
    public static final int device_type_choose = 2131886609;
    public static final int device_type_choose_tip = 2131886610;
    public static final int device_type_input_hint = 2131886611;
    public static final int device_type_other = 2131886612;
    public static final int device_type_sure = 2131886613;
    public static final int error_icon_content_description = 2131886643;
    public static final int exposed_dropdown_menu_content_description = 2131886705;
    public static final int fab_transformation_scrim_behavior = 2131886709;
    public static final int fab_transformation_sheet_behavior = 2131886710;
    /**
     * Geofence permission text and the go_to_setting label sit among otherwise unrelated names.
     * Their values, 2131886733 and 2131886738, differ by 5, so they are not part of a contiguous
     * block.
     */
    public static final int geofence_backgroud_location_permission_explain = 2131886733;
    public static final int go_to_setting = 2131886738;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886754;
    public static final int host = 2131886760;
    public static final int icon_content_description = 2131886763;
    public static final int item_view_role_description = 2131886799;
    /**
     * The material_ fields form a contiguous block from 2131886846 here to 2131886865 at
     * material_timepicker_text_input_mode_description: 20 fields over a difference of 19.
     */
    public static final int material_clock_display_divider = 2131886846;
    public static final int material_clock_toggle_content_description = 2131886847;
    public static final int material_hour_selection = 2131886848;
    public static final int material_hour_suffix = 2131886849;
    public static final int material_minute_selection = 2131886850;
    public static final int material_minute_suffix = 2131886851;
    public static final int material_motion_easing_accelerated = 2131886852;
    public static final int material_motion_easing_decelerated = 2131886853;
    public static final int material_motion_easing_emphasized = 2131886854;
    public static final int material_motion_easing_linear = 2131886855;
    public static final int material_motion_easing_standard = 2131886856;
    public static final int material_slider_range_end = 2131886857;
    public static final int material_slider_range_start = 2131886858;
    public static final int material_timepicker_am = 2131886859;
    public static final int material_timepicker_clock_mode_description = 2131886860;
    public static final int material_timepicker_hour = 2131886861;
    public static final int material_timepicker_minute = 2131886862;
    public static final int material_timepicker_pm = 2131886863;
    public static final int material_timepicker_select_time = 2131886864;
    public static final int material_timepicker_text_input_mode_description = 2131886865;
    /**
     * The mobile_common_ fields run contiguously from 2131886884 to 2131886912 at
     * mobile_common_tap_to_view, 29 fields in all. The permission explanation strings among them
     * are ordinary string ids like the rest. Nothing in this class ties them to a permission
     * request; any such link is made by the code that reads them.
     */
    public static final int mobile_common_bec_add_device_valid_error = 2131886884;
    public static final int mobile_common_bec_common_network_exception = 2131886885;
    public static final int mobile_common_bec_common_timeout = 2131886886;
    public static final int mobile_common_bec_device_locked = 2131886887;
    public static final int mobile_common_common_ignore = 2131886888;
    public static final int mobile_common_common_never_remind = 2131886889;
    public static final int mobile_common_device = 2131886890;
    public static final int mobile_common_device_pwd_rule = 2131886891;
    public static final int mobile_common_device_timezone = 2131886892;
    public static final int mobile_common_get_info_failed = 2131886893;
    public static final int mobile_common_how_modify_device_pwd = 2131886894;
    public static final int mobile_common_lack_permission_then_exit = 2131886895;
    public static final int mobile_common_later = 2131886896;
    public static final int mobile_common_modify_device_pwd = 2131886897;
    public static final int mobile_common_modify_device_pwd_tip = 2131886898;
    public static final int mobile_common_network_config = 2131886899;
    public static final int mobile_common_no_google_play_detection = 2131886900;
    public static final int mobile_common_no_huawei_play_detection = 2131886901;
    public static final int mobile_common_password_too_simple = 2131886902;
    public static final int mobile_common_permission_apply = 2131886903;
    public static final int mobile_common_permission_explain_access_location_usage = 2131886904;
    public static final int mobile_common_permission_explain_camera = 2131886905;
    public static final int mobile_common_permission_explain_external_storage = 2131886906;
    public static final int mobile_common_permission_explain_get_accounts = 2131886907;
    public static final int mobile_common_permission_explain_read_phone_state = 2131886908;
    public static final int mobile_common_permission_explain_record_audio = 2131886909;
    public static final int mobile_common_permission_explain_write_accounts = 2131886910;
    public static final int mobile_common_retry = 2131886911;
    public static final int mobile_common_tap_to_view = 2131886912;
    public static final int more_settings = 2131886919;
    /**
     * The mtrl_ block runs contiguously from 2131886920 here to 2131886954 at
     * mtrl_picker_toggle_to_year_selection: 35 fields over a difference of 34. more_settings, just
     * before it, holds 2131886919, so the run in fact begins one field earlier by value.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886920;
    public static final int mtrl_chip_close_icon_content_description = 2131886921;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886922;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886923;
    public static final int mtrl_picker_a11y_next_month = 2131886924;
    public static final int mtrl_picker_a11y_prev_month = 2131886925;
    public static final int mtrl_picker_announce_current_selection = 2131886926;
    public static final int mtrl_picker_cancel = 2131886927;
    public static final int mtrl_picker_confirm = 2131886928;
    public static final int mtrl_picker_date_header_selected = 2131886929;
    public static final int mtrl_picker_date_header_title = 2131886930;
    public static final int mtrl_picker_date_header_unselected = 2131886931;
    public static final int mtrl_picker_day_of_week_column_header = 2131886932;
    public static final int mtrl_picker_invalid_format = 2131886933;
    public static final int mtrl_picker_invalid_format_example = 2131886934;
    public static final int mtrl_picker_invalid_format_use = 2131886935;
    public static final int mtrl_picker_invalid_range = 2131886936;
    public static final int mtrl_picker_navigate_to_year_description = 2131886937;
    public static final int mtrl_picker_out_of_range = 2131886938;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886939;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886940;
    public static final int mtrl_picker_range_header_selected = 2131886941;
    public static final int mtrl_picker_range_header_title = 2131886942;
    public static final int mtrl_picker_range_header_unselected = 2131886943;
    public static final int mtrl_picker_save = 2131886944;
    public static final int mtrl_picker_text_input_date_hint = 2131886945;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886946;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886947;
    public static final int mtrl_picker_text_input_day_abbr = 2131886948;
    public static final int mtrl_picker_text_input_month_abbr = 2131886949;
    public static final int mtrl_picker_text_input_year_abbr = 2131886950;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886951;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886952;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886953;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886954;
    /**
     * This field and the four path_password_ fields below it run from 2131887014 to 2131887018.
     * The step to them from the previous field, 2131886954, is 60.
     */
    public static final int password_toggle_content_description = 2131887014;
    public static final int path_password_eye = 2131887015;
    public static final int path_password_eye_mask_strike_through = 2131887016;
    public static final int path_password_eye_mask_visible = 2131887017;
    public static final int path_password_strike_through = 2131887018;
    /**
     * The six pull_to_refresh_ fields are contiguous from 2131887100 to 2131887105. They follow
     * the previous field's 2131887018 after a gap of 82.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131887100;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131887101;
    public static final int pull_to_refresh_from_bottom_release_label = 2131887102;
    public static final int pull_to_refresh_pull_label = 2131887103;
    public static final int pull_to_refresh_refreshing_label = 2131887104;
    public static final int pull_to_refresh_release_label = 2131887105;
    /**
     * The eight scankit_ fields run contiguously from 2131887237 to 2131887244, then
     * search_menu_title jumps to 2131887248.
     */
    public static final int scankit_confirm = 2131887237;
    public static final int scankit_light = 2131887238;
    public static final int scankit_light_off = 2131887239;
    public static final int scankit_no_code_tip = 2131887240;
    public static final int scankit_scan_tip = 2131887241;
    public static final int scankit_talkback_back = 2131887242;
    public static final int scankit_talkback_photo = 2131887243;
    public static final int scankit_title = 2131887244;
    public static final int search_menu_title = 2131887248;
    public static final int status_bar_notification_info_overflow = 2131887293;
    /**
     * This is the highest value in the class at 2131887382, 89 above
     * status_bar_notification_info_overflow at 2131887293. The lowest is
     * abc_action_bar_home_description at 2131886083. Every identifier here lies between those two
     * bounds, but many integers in that interval belong to no field.
     */
    public static final int valid_code_retrieve_valid_num = 2131887382;

    /**
     * Private so that no instance can be created from outside. All members are static, so an
     * instance would carry nothing, and the only intended use is static access to the fields
     * above.
     */
    private R$string() {
    }
}
