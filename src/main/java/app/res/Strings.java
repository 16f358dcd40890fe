/*
 * Holds 330 named int values, one per field, numbered consecutively from 2131755008 in the order
 * the fields are declared, which is case-sensitive ASCII order of the names. The class only
 * carries these values: its constructor is private and it has no methods, so every use is a static
 * field read such as Strings.app_name. The fields are public static but not final, so they are not
 * compile-time constants: each read happens at run time rather than being inlined, they cannot
 * serve as switch case labels, and any code may reassign one.
 */
package app.res;

public final class Strings {

  /**
   * Only code inside the class could call this constructor, and none does, so ordinary code never
   * creates an instance and the class acts purely as a namespace for its static fields.
   */
  private Strings() {}

  /**
   * First value of the run. Every later field is exactly one more than the one declared before it,
   * so a field's value is 2131755008 plus its zero-based position; for example the third field,
   * abc_action_bar_up_description, is 2131755008 + 2 = 2131755010.
   */
  public static int abc = 2131755008;

  public static int abc_action_bar_home_description = 2131755009;

  public static int abc_action_bar_up_description = 2131755010;

  public static int abc_action_menu_overflow_description = 2131755011;

  public static int abc_action_mode_done = 2131755012;

  public static int abc_activity_chooser_view_see_all = 2131755013;

  /**
   * Comes after abc_activity_chooser_view_see_all because the two names first differ at the
   * thirteenth character, where '_' (95) precedes 'c' (99) in ASCII.
   */
  public static int abc_activitychooserview_choose_application = 2131755014;

  public static int abc_capital_off = 2131755015;

  public static int abc_capital_on = 2131755016;

  public static int abc_menu_alt_shortcut_label = 2131755017;

  public static int abc_menu_ctrl_shortcut_label = 2131755018;

  public static int abc_menu_delete_shortcut_label = 2131755019;

  public static int abc_menu_enter_shortcut_label = 2131755020;

  public static int abc_menu_function_shortcut_label = 2131755021;

  public static int abc_menu_meta_shortcut_label = 2131755022;

  public static int abc_menu_shift_shortcut_label = 2131755023;

  public static int abc_menu_space_shortcut_label = 2131755024;

  public static int abc_menu_sym_shortcut_label = 2131755025;

  public static int abc_prepend_shortcut_label = 2131755026;

  public static int abc_search_hint = 2131755027;

  public static int abc_searchview_description_clear = 2131755028;

  public static int abc_searchview_description_query = 2131755029;

  public static int abc_searchview_description_search = 2131755030;

  public static int abc_searchview_description_submit = 2131755031;

  public static int abc_searchview_description_voice = 2131755032;

  public static int abc_shareactionprovider_share_with = 2131755033;

  public static int abc_shareactionprovider_share_with_application = 2131755034;

  public static int abc_toolbar_collapse_description = 2131755035;

  public static int about_smartlock2 = 2131755036;

  public static int about_trust_device = 2131755037;

  public static int add_devices = 2131755038;

  public static int add_place = 2131755039;

  public static int add_trust_bluetooth_devices = 2131755040;

  public static int add_trust_place = 2131755041;

  public static int address_save = 2131755042;

  public static int alert_agree = 2131755043;

  public static int alert_dialog_neg_button = 2131755044;

  public static int alert_dialog_pos_button = 2131755045;

  public static int alert_never_remaind_again = 2131755046;

  public static int alert_permission_message = 2131755047;

  public static int alert_permission_title = 2131755048;

  public static int androidx_startup = 2131755049;

  public static int app_name = 2131755050;

  public static int appbar_scale_behavior = 2131755051;

  public static int appbar_scrolling_view_behavior = 2131755052;

  public static int appplatform_key = 2131755053;

  public static int auto_complete_textview_hint = 2131755054;

  public static int auto_unlocked_simple = 2131755055;

  public static int available_devices = 2131755056;

  public static int background_location_always_message2 = 2131755057;

  public static int background_location_denial_message = 2131755058;

  public static int background_location_denial_message_new2 = 2131755059;

  public static int background_location_title = 2131755060;

  public static int background_location_title_new = 2131755061;

  public static int bluetooth_description2 = 2131755062;

  public static int bluetooth_devices_list_none = 2131755063;

  public static int bottom_recommended_header_title = 2131755064;

  public static int bottom_sheet_behavior = 2131755065;

  public static int bottomsheet_action_expand_halfway = 2131755066;

  public static int button_cancel = 2131755067;

  public static int button_setting = 2131755068;

  /**
   * Mixed-case names are placed by character code, not by word: byteShort follows button_setting
   * because at the second character 'u' (117) precedes 'y' (121).
   */
  public static int byteShort = 2131755069;

  public static int byteSpeed = 2131755070;

  /**
   * cancel, button_cancel, dialog_cancel, toolbar_cancel and coui_search_view_cancel are separate
   * fields with separate values (2131755071, 2131755067, 2131755125, 2131755301, 2131755111);
   * because the numbering is strictly consecutive, no two fields in this class share a value,
   * however alike their names.
   */
  public static int cancel = 2131755071;

  public static int character_counter_content_description = 2131755072;

  public static int character_counter_overflowed_content_description = 2131755073;

  public static int character_counter_pattern = 2131755074;

  public static int chip_text = 2131755075;

  public static int city_shenzhen = 2131755076;

  public static int clear_text_end_icon_content_description = 2131755077;

  public static int copy = 2131755078;

  public static int coui_accessibility_checked = 2131755079;

  public static int coui_accessibility_chosen = 2131755080;

  public static int coui_accessibility_partchecked = 2131755081;

  public static int coui_accessibility_select = 2131755082;

  public static int coui_accessibility_select_all = 2131755083;

  public static int coui_accessibility_selected = 2131755084;

  public static int coui_accessibility_switch = 2131755085;

  public static int coui_accessibility_unchecked = 2131755086;

  public static int coui_accessibility_unchosen = 2131755087;

  public static int coui_accessibility_unselected = 2131755088;

  public static int coui_allow_text = 2131755089;

  public static int coui_inputview_hide_password_description = 2131755090;

  public static int coui_inputview_show_password_description = 2131755091;

  public static int coui_install_download_progress_textview = 2131755092;

  public static int coui_install_load_progress_apostrophe = 2131755093;

  public static int coui_loading_rotating_json = 2131755094;

  public static int coui_loading_rotating_json_dark = 2131755095;

  public static int coui_loading_rotating_json_light = 2131755096;

  public static int coui_loading_view_access_string = 2131755097;

  public static int coui_lock_screen_next_button_description = 2131755098;

  public static int coui_lottie_loading_large_dark_json = 2131755099;

  public static int coui_lottie_loading_large_json = 2131755100;

  public static int coui_lottie_loading_large_light_json = 2131755101;

  public static int coui_lottie_loading_small_dark_json = 2131755102;

  public static int coui_lottie_loading_small_json = 2131755103;

  public static int coui_lottie_loading_small_light_json = 2131755104;

  public static int coui_panel_please_input_text = 2131755105;

  public static int coui_preference_catagory_delete_button_description = 2131755106;

  public static int coui_reject_text = 2131755107;

  public static int coui_search_clear_button_description = 2131755108;

  public static int coui_search_edit_box_description = 2131755109;

  public static int coui_search_share_button_description = 2131755110;

  public static int coui_search_view_cancel = 2131755111;

  public static int coui_search_view_text = 2131755112;

  public static int coui_security_alertdailog_privacy = 2131755113;

  public static int coui_security_alertdailog_statement = 2131755114;

  public static int coui_security_alertdialog_checkbox_msg = 2131755115;

  public static int coui_slide_delete = 2131755116;

  public static int coui_toolbar_navigation_back = 2131755117;

  public static int coui_view_inflater_class = 2131755118;

  public static int coui_voice_input_description = 2131755119;

  /**
   * Short names such as def, ghi, jkl, mno, pqrs, tuv and wxyz are ordinary fields, numbered by
   * the same name-order rule as every other field.
   */
  public static int def = 2131755120;

  public static int delete = 2131755121;

  public static int delete_trust_device_confirm_title2 = 2131755122;

  public static int delete_trust_place_title2 = 2131755123;

  public static int devices_auto_unlock = 2131755124;

  public static int dialog_cancel = 2131755125;

  public static int dialog_ok = 2131755126;

  public static int edit_trust_place_title = 2131755127;

  public static int error_icon_content_description = 2131755128;

  public static int expand_button_title = 2131755129;

  public static int exposed_dropdown_menu_content_description = 2131755130;

  public static int fab_transformation_scrim_behavior = 2131755131;

  public static int fab_transformation_sheet_behavior = 2131755132;

  public static int fast_scroller_dots = 2131755133;

  public static int fishing_islands = 2131755134;

  public static int fishing_islands_region = 2131755135;

  public static int ghi = 2131755136;

  /**
   * Uppercase letters sort before lowercase ones, so gigaByteSpeed (2131755137) precedes
   * gigabyteShort (2131755138): at the fifth character 'B' is 66 and 'b' is 98. The kilo, mega,
   * peta and tera pairs further down are ordered the same way.
   */
  public static int gigaByteSpeed = 2131755137;

  public static int gigabyteShort = 2131755138;

  public static int hide_bottom_view_on_scroll_behavior = 2131755139;

  public static int icon_content_description = 2131755140;

  public static int input_trust_place_hint = 2131755141;

  public static int item_view_role_description = 2131755142;

  public static int jkl = 2131755143;

  public static int keywords_add_device = 2131755144;

  public static int keywords_add_place = 2131755145;

  public static int keywords_options_main = 2131755146;

  public static int keywords_switch_device = 2131755147;

  public static int keywords_switch_main = 2131755148;

  public static int keywords_switch_onbody = 2131755149;

  public static int keywords_switch_places = 2131755150;

  public static int kiloByteSpeed = 2131755151;

  public static int kilobyteShort = 2131755152;

  public static int label = 2131755153;

  public static int loading_button_dots = 2131755154;

  public static int location_alert2 = 2131755155;

  /**
   * The m3_* names sort ahead of map_searching and the material_* names because '3' (51) is lower
   * than any lowercase letter at the second character.
   */
  public static int m3_ref_typeface_brand_medium = 2131755156;

  public static int m3_ref_typeface_brand_regular = 2131755157;

  public static int m3_ref_typeface_plain_medium = 2131755158;

  public static int m3_ref_typeface_plain_regular = 2131755159;

  public static int m3_sys_motion_easing_emphasized = 2131755160;

  public static int m3_sys_motion_easing_emphasized_accelerate = 2131755161;

  public static int m3_sys_motion_easing_emphasized_decelerate = 2131755162;

  public static int m3_sys_motion_easing_emphasized_path_data = 2131755163;

  public static int m3_sys_motion_easing_legacy = 2131755164;

  public static int m3_sys_motion_easing_legacy_accelerate = 2131755165;

  public static int m3_sys_motion_easing_legacy_decelerate = 2131755166;

  public static int m3_sys_motion_easing_linear = 2131755167;

  public static int m3_sys_motion_easing_standard = 2131755168;

  public static int m3_sys_motion_easing_standard_accelerate = 2131755169;

  public static int m3_sys_motion_easing_standard_decelerate = 2131755170;

  /**
   * Sits between the m3_* and material_* groups because at the third character 'p' precedes 't'.
   */
  public static int map_searching = 2131755171;

  public static int material_clock_display_divider = 2131755172;

  public static int material_clock_toggle_content_description = 2131755173;

  public static int material_hour_selection = 2131755174;

  public static int material_hour_suffix = 2131755175;

  public static int material_minute_selection = 2131755176;

  public static int material_minute_suffix = 2131755177;

  public static int material_motion_easing_accelerated = 2131755178;

  public static int material_motion_easing_decelerated = 2131755179;

  public static int material_motion_easing_emphasized = 2131755180;

  public static int material_motion_easing_linear = 2131755181;

  public static int material_motion_easing_standard = 2131755182;

  public static int material_slider_range_end = 2131755183;

  public static int material_slider_range_start = 2131755184;

  public static int material_timepicker_am = 2131755185;

  public static int material_timepicker_clock_mode_description = 2131755186;

  public static int material_timepicker_hour = 2131755187;

  public static int material_timepicker_minute = 2131755188;

  public static int material_timepicker_pm = 2131755189;

  public static int material_timepicker_select_time = 2131755190;

  public static int material_timepicker_text_input_mode_description = 2131755191;

  public static int megaByteSpeed = 2131755192;

  public static int megabyteShort = 2131755193;

  public static int minus_content = 2131755194;

  public static int mno = 2131755195;

  public static int modify_change_place = 2131755196;

  public static int modify_delete_place = 2131755197;

  public static int modify_rename_place = 2131755198;

  public static int more_time_download = 2131755199;

  public static int most_time_download = 2131755200;

  /**
   * The similarly named mtrl_badge_content_description is not in this class but in PluralStrings,
   * where it holds 2131623937 from that class's range. The three classes' ranges
   * (2131623936–2131623940, 2131755008–2131755337 and 2131951616–2131951627) do not overlap, so a
   * value shows which class it came from.
   */
  public static int mtrl_badge_numberless_content_description = 2131755201;

  public static int mtrl_chip_close_icon_content_description = 2131755202;

  public static int mtrl_exceed_max_badge_number_content_description = 2131755203;

  public static int mtrl_exceed_max_badge_number_suffix = 2131755204;

  public static int mtrl_picker_a11y_next_month = 2131755205;

  public static int mtrl_picker_a11y_prev_month = 2131755206;

  public static int mtrl_picker_announce_current_selection = 2131755207;

  public static int mtrl_picker_cancel = 2131755208;

  public static int mtrl_picker_confirm = 2131755209;

  public static int mtrl_picker_date_header_selected = 2131755210;

  public static int mtrl_picker_date_header_title = 2131755211;

  public static int mtrl_picker_date_header_unselected = 2131755212;

  public static int mtrl_picker_day_of_week_column_header = 2131755213;

  public static int mtrl_picker_invalid_format = 2131755214;

  public static int mtrl_picker_invalid_format_example = 2131755215;

  public static int mtrl_picker_invalid_format_use = 2131755216;

  public static int mtrl_picker_invalid_range = 2131755217;

  public static int mtrl_picker_navigate_to_year_description = 2131755218;

  public static int mtrl_picker_out_of_range = 2131755219;

  public static int mtrl_picker_range_header_only_end_selected = 2131755220;

  public static int mtrl_picker_range_header_only_start_selected = 2131755221;

  public static int mtrl_picker_range_header_selected = 2131755222;

  public static int mtrl_picker_range_header_title = 2131755223;

  public static int mtrl_picker_range_header_unselected = 2131755224;

  public static int mtrl_picker_save = 2131755225;

  public static int mtrl_picker_text_input_date_hint = 2131755226;

  public static int mtrl_picker_text_input_date_range_end_hint = 2131755227;

  public static int mtrl_picker_text_input_date_range_start_hint = 2131755228;

  public static int mtrl_picker_text_input_day_abbr = 2131755229;

  public static int mtrl_picker_text_input_month_abbr = 2131755230;

  public static int mtrl_picker_text_input_year_abbr = 2131755231;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 2131755232;

  public static int mtrl_picker_toggle_to_day_selection = 2131755233;

  public static int mtrl_picker_toggle_to_text_input_mode = 2131755234;

  public static int mtrl_picker_toggle_to_year_selection = 2131755235;

  public static int mtrl_timepicker_confirm = 2131755236;

  public static int next = 2131755237;

  public static int no_net_tips = 2131755238;

  public static int no_save_location = 2131755239;

  public static int no_trust_bluetooth = 2131755240;

  public static int no_trust_place = 2131755241;

  public static int none = 2131755242;

  public static int not_set = 2131755243;

  public static int off = 2131755244;

  public static int on = 2131755245;

  public static int onbody_alert2 = 2131755246;

  public static int onbody_description = 2131755247;

  public static int onbody_switch = 2131755248;

  public static int open = 2131755249;

  public static int open_bluetooth_message = 2131755250;

  public static int open_bluetooth_permission_alert_message2 = 2131755251;

  public static int open_permission_alert_title = 2131755252;

  public static int paired_devices = 2131755253;

  public static int password_and_security = 2131755254;

  public static int password_toggle_content_description = 2131755255;

  public static int path_password_eye = 2131755256;

  public static int path_password_eye_mask_strike_through = 2131755257;

  public static int path_password_eye_mask_visible = 2131755258;

  public static int path_password_strike_through = 2131755259;

  public static int permission_key = 2131755260;

  public static int petaByteSpeed = 2131755261;

  public static int petabyteShort = 2131755262;

  public static int place_description2 = 2131755263;

  public static int places_auto_unlock = 2131755264;

  public static int plus_content = 2131755265;

  public static int pqrs = 2131755266;

  public static int preference_copied = 2131755267;

  public static int red_dot_description = 2131755268;

  public static int red_dot_more = 2131755269;

  public static int rename_places = 2131755270;

  /**
   * The thirteen sau_dialog_* fields form an unbroken run from 2131755271 to 2131755283, because
   * no other name falls between them alphabetically.
   */
  public static int sau_dialog_description_head = 2131755271;

  public static int sau_dialog_downloaded_prompt = 2131755272;

  public static int sau_dialog_install_later = 2131755273;

  public static int sau_dialog_install_now = 2131755274;

  public static int sau_dialog_mobile_propmt = 2131755275;

  public static int sau_dialog_new_version = 2131755276;

  public static int sau_dialog_size = 2131755277;

  public static int sau_dialog_upgrade_exit = 2131755278;

  public static int sau_dialog_upgrade_installing = 2131755279;

  public static int sau_dialog_upgrade_later = 2131755280;

  public static int sau_dialog_upgrade_now = 2131755281;

  public static int sau_dialog_upgrade_running = 2131755282;

  public static int sau_dialog_vername = 2131755283;

  public static int save_location = 2131755284;

  public static int search = 2131755285;

  public static int search_menu_title = 2131755286;

  public static int setting = 2131755287;

  public static int shield_thitu_islands = 2131755288;

  public static int status_bar_notification_info_overflow = 2131755289;

  public static int summary_collapsed_preference_list = 2131755290;

  /**
   * The support_abc_* fields are numbered well apart from the abc_* fields at the top of the
   * class; for example support_abc_searchview_description_clear is 2131755291, while
   * abc_searchview_description_clear is 2131755028. Only a name's position in the sorted order
   * fixes its value.
   */
  public static int support_abc_searchview_description_clear = 2131755291;

  public static int support_abc_searchview_description_search = 2131755292;

  public static int support_abc_searchview_description_submit = 2131755293;

  public static int support_abc_searchview_description_voice = 2131755294;

  public static int support_abc_toolbar_collapse_description = 2131755295;

  public static int switch_loading = 2131755296;

  public static int switch_off = 2131755297;

  public static int switch_on = 2131755298;

  public static int teraByteSpeed = 2131755299;

  public static int terabyteShort = 2131755300;

  public static int toolbar_cancel = 2131755301;

  public static int toolbar_close = 2131755302;

  public static int toolbar_deselect_all = 2131755303;

  public static int toolbar_done = 2131755304;

  public static int toolbar_select_all = 2131755305;

  /**
   * The trust_* fields from here through trust_places_introduce_text occupy 21 consecutive values,
   * 2131755306 to 2131755326.
   */
  public static int trust_alert_add = 2131755306;

  public static int trust_alert_add_fail_message = 2131755307;

  public static int trust_alert_auto_add_message_bluetooth = 2131755308;

  public static int trust_alert_fail_message = 2131755309;

  public static int trust_alert_fail_ok = 2131755310;

  public static int trust_alert_fail_title = 2131755311;

  public static int trust_alert_goto_add = 2131755312;

  public static int trust_alert_message = 2131755313;

  public static int trust_alert_title2 = 2131755314;

  public static int trust_bluetooth_devices = 2131755315;

  public static int trust_bluetooth_devices_introduce_text = 2131755316;

  public static int trust_bluetooth_devices_tips_text = 2131755317;

  public static int trust_device = 2131755318;

  public static int trust_device_connected = 2131755319;

  public static int trust_device_disconnected = 2131755320;

  public static int trust_device_no_bluetooth = 2131755321;

  public static int trust_devices = 2131755322;

  public static int trust_place = 2131755323;

  public static int trust_places = 2131755324;

  public static int trust_places_added = 2131755325;

  public static int trust_places_introduce_text = 2131755326;

  public static int tuv = 2131755327;

  public static int unlock_by_bluetooth = 2131755328;

  public static int unlock_by_onbody = 2131755329;

  public static int unlock_by_place = 2131755330;

  public static int unlock_option = 2131755331;

  /**
   * The v7_* names come before wxyz and the y-names because '7' (55) sorts below every lowercase
   * letter at the second character.
   */
  public static int v7_preference_off = 2131755332;

  public static int v7_preference_on = 2131755333;

  public static int wxyz = 2131755334;

  public static int ymdw = 2131755335;

  public static int ymdwhm = 2131755336;

  /**
   * Last and highest value. 2131755337 is 2131755008 + 329, which matches the 330 fields declared
   * above with no number skipped.
   */
  public static int ymdwshm = 2131755337;
}
