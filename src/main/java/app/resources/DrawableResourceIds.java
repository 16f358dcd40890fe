/*
 * Maps drawable resource names to integer ids through public static int fields on a class that
 * cannot be instantiated and has no methods. Code reads a field by name and passes its value on;
 * the class does no lookup itself. Fields appear in ascending name order, and their values rise
 * strictly in that same order, so no two fields share a value. The numbering has gaps, though, so
 * subtracting the first id from a value does not give that field's position in this list.
 */
package app.resources;

public final class DrawableResourceIds {
  /**
   * No instance can be made, so every access is static; because the fields are not final, any code
   * that reassigns one changes the value seen by every later reader, and none is a compile-time
   * constant usable as a switch case label.
   */
  private DrawableResourceIds() {
  }

  /**
   * First of an unbroken run: from this value up to 2131231219, each field is exactly one above
   * the one before, so these 63 fields cover 63 consecutive values.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 2131231157;

  public static int abc_action_bar_item_background_material = 2131231158;

  public static int abc_btn_borderless_material = 2131231159;

  public static int abc_btn_check_material = 2131231160;

  public static int abc_btn_check_material_anim = 2131231161;

  public static int abc_btn_check_to_on_mtrl_000 = 2131231162;

  public static int abc_btn_check_to_on_mtrl_015 = 2131231163;

  public static int abc_btn_colored_material = 2131231164;

  public static int abc_btn_default_mtrl_shape = 2131231165;

  public static int abc_btn_radio_material = 2131231166;

  public static int abc_btn_radio_material_anim = 2131231167;

  public static int abc_btn_radio_to_on_mtrl_000 = 2131231168;

  public static int abc_btn_radio_to_on_mtrl_015 = 2131231169;

  public static int abc_btn_switch_to_on_mtrl_00001 = 2131231170;

  public static int abc_btn_switch_to_on_mtrl_00012 = 2131231171;

  public static int abc_cab_background_internal_bg = 2131231172;

  public static int abc_cab_background_top_material = 2131231173;

  public static int abc_cab_background_top_mtrl_alpha = 2131231174;

  public static int abc_control_background_material = 2131231175;

  public static int abc_dialog_material_background = 2131231176;

  public static int abc_edit_text_material = 2131231177;

  public static int abc_ic_ab_back_material = 2131231178;

  public static int abc_ic_arrow_drop_right_black_24dp = 2131231179;

  public static int abc_ic_clear_material = 2131231180;

  public static int abc_ic_commit_search_api_mtrl_alpha = 2131231181;

  public static int abc_ic_go_search_api_material = 2131231182;

  public static int abc_ic_menu_copy_mtrl_am_alpha = 2131231183;

  public static int abc_ic_menu_cut_mtrl_alpha = 2131231184;

  public static int abc_ic_menu_overflow_material = 2131231185;

  public static int abc_ic_menu_paste_mtrl_am_alpha = 2131231186;

  public static int abc_ic_menu_selectall_mtrl_alpha = 2131231187;

  public static int abc_ic_menu_share_mtrl_alpha = 2131231188;

  public static int abc_ic_search_api_material = 2131231189;

  public static int abc_ic_voice_search_api_material = 2131231190;

  public static int abc_item_background_holo_dark = 2131231191;

  public static int abc_item_background_holo_light = 2131231192;

  public static int abc_list_divider_material = 2131231193;

  public static int abc_list_divider_mtrl_alpha = 2131231194;

  public static int abc_list_focused_holo = 2131231195;

  public static int abc_list_longpressed_holo = 2131231196;

  public static int abc_list_pressed_holo_dark = 2131231197;

  public static int abc_list_pressed_holo_light = 2131231198;

  public static int abc_list_selector_background_transition_holo_dark = 2131231199;

  public static int abc_list_selector_background_transition_holo_light = 2131231200;

  public static int abc_list_selector_disabled_holo_dark = 2131231201;

  public static int abc_list_selector_disabled_holo_light = 2131231202;

  public static int abc_list_selector_holo_dark = 2131231203;

  public static int abc_list_selector_holo_light = 2131231204;

  public static int abc_menu_hardkey_panel_mtrl_mult = 2131231205;

  public static int abc_popup_background_mtrl_mult = 2131231206;

  public static int abc_ratingbar_indicator_material = 2131231207;

  public static int abc_ratingbar_material = 2131231208;

  public static int abc_ratingbar_small_material = 2131231209;

  public static int abc_scrubber_control_off_mtrl_alpha = 2131231210;

  public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131231211;

  public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131231212;

  public static int abc_scrubber_primary_mtrl_alpha = 2131231213;

  public static int abc_scrubber_track_mtrl_alpha = 2131231214;

  public static int abc_seekbar_thumb_material = 2131231215;

  public static int abc_seekbar_tick_mark_material = 2131231216;

  public static int abc_seekbar_track_material = 2131231217;

  public static int abc_spinner_mtrl_am_alpha = 2131231218;

  public static int abc_spinner_textfield_background_material = 2131231219;

  /**
   * Two values, 2131231220 and 2131231221, are skipped before this field; the run that starts here
   * covers five fields and ends at 2131231226.
   */
  public static int abc_switch_thumb_material = 2131231222;

  public static int abc_switch_track_mtrl_alpha = 2131231223;

  public static int abc_tab_indicator_material = 2131231224;

  public static int abc_tab_indicator_mtrl_alpha = 2131231225;

  public static int abc_text_cursor_material = 2131231226;

  /**
   * The run restarts after three skipped values, 2131231227 through 2131231229, and continues
   * unbroken for sixteen fields up to 2131231245.
   */
  public static int abc_textfield_activated_mtrl_alpha = 2131231230;

  public static int abc_textfield_default_mtrl_alpha = 2131231231;

  public static int abc_textfield_search_activated_mtrl_alpha = 2131231232;

  public static int abc_textfield_search_default_mtrl_alpha = 2131231233;

  public static int abc_textfield_search_material = 2131231234;

  public static int abc_vector_test = 2131231235;

  public static int avd_hide_password = 2131231236;

  public static int avd_show_password = 2131231237;

  public static int btn_checkbox_checked_mtrl = 2131231238;

  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231239;

  public static int btn_checkbox_unchecked_mtrl = 2131231240;

  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231241;

  public static int btn_radio_off_mtrl = 2131231242;

  public static int btn_radio_off_to_on_mtrl_animation = 2131231243;

  public static int btn_radio_on_mtrl = 2131231244;

  public static int btn_radio_on_to_off_mtrl_animation = 2131231245;

  /**
   * The widest gap in the class falls before this field: the 206 values from 2131231246 through
   * 2131231451 appear in no field here. The five fields from this one onward are consecutive,
   * ending at 2131231456.
   */
  public static int design_fab_background = 2131231452;

  public static int design_ic_visibility = 2131231453;

  public static int design_ic_visibility_off = 2131231454;

  public static int design_password_eye = 2131231455;

  public static int design_snackbar_background = 2131231456;

  /**
   * From here on, fields stand alone or in short runs; this one follows 2131231456 after two
   * unused values, 2131231457 and 2131231458.
   */
  public static int ic_clock_black_24dp = 2131231459;

  /**
   * Six above the previous field; 2131231460 through 2131231464 belong to no field in this class.
   */
  public static int ic_keyboard_black_24dp = 2131231465;

  /**
   * Three consecutive values start here, 2131231471 to 2131231473, after five unused ones.
   */
  public static int ic_m3_chip_check = 2131231471;

  public static int ic_m3_chip_checked_circle = 2131231472;

  public static int ic_m3_chip_close = 2131231473;

  /**
   * Four consecutive values, 2131231476 to 2131231479, follow two unused ones, 2131231474 and
   * 2131231475.
   */
  public static int ic_mtrl_checked_circle = 2131231476;

  public static int ic_mtrl_chip_checked_black = 2131231477;

  public static int ic_mtrl_chip_checked_circle = 2131231478;

  public static int ic_mtrl_chip_close_circle = 2131231479;

  /**
   * Eight consecutive values start here and end at 2131231492, after a gap of five from 2131231480
   * through 2131231484.
   */
  public static int m3_appbar_background = 2131231485;

  public static int m3_popupmenu_background_overlay = 2131231486;

  public static int m3_radiobutton_ripple = 2131231487;

  public static int m3_selection_control_ripple = 2131231488;

  public static int m3_tabs_background = 2131231489;

  public static int m3_tabs_line_indicator = 2131231490;

  public static int m3_tabs_rounded_line_indicator = 2131231491;

  public static int m3_tabs_transparent_background = 2131231492;

  /**
   * One value, 2131231493, is skipped before this field; then 33 fields run without a break up to
   * 2131231526, the longest run after the first.
   */
  public static int material_cursor_drawable = 2131231494;

  public static int material_ic_calendar_black_24dp = 2131231495;

  public static int material_ic_clear_black_24dp = 2131231496;

  public static int material_ic_edit_black_24dp = 2131231497;

  public static int material_ic_keyboard_arrow_left_black_24dp = 2131231498;

  public static int material_ic_keyboard_arrow_next_black_24dp = 2131231499;

  public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231500;

  public static int material_ic_keyboard_arrow_right_black_24dp = 2131231501;

  public static int material_ic_menu_arrow_down_black_24dp = 2131231502;

  public static int material_ic_menu_arrow_up_black_24dp = 2131231503;

  public static int mtrl_dialog_background = 2131231504;

  public static int mtrl_dropdown_arrow = 2131231505;

  public static int mtrl_ic_arrow_drop_down = 2131231506;

  public static int mtrl_ic_arrow_drop_up = 2131231507;

  public static int mtrl_ic_cancel = 2131231508;

  public static int mtrl_ic_error = 2131231509;

  public static int mtrl_navigation_bar_item_background = 2131231510;

  public static int mtrl_popupmenu_background = 2131231511;

  public static int mtrl_popupmenu_background_overlay = 2131231512;

  public static int mtrl_tabs_default_indicator = 2131231513;

  public static int navigation_empty_icon = 2131231514;

  public static int notification_action_background = 2131231515;

  public static int notification_bg = 2131231516;

  public static int notification_bg_low = 2131231517;

  public static int notification_bg_low_normal = 2131231518;

  public static int notification_bg_low_pressed = 2131231519;

  public static int notification_bg_normal = 2131231520;

  public static int notification_bg_normal_pressed = 2131231521;

  public static int notification_icon_background = 2131231522;

  public static int notification_template_icon_bg = 2131231523;

  public static int notification_template_icon_low_bg = 2131231524;

  public static int notification_tile_bg = 2131231525;

  public static int notify_panel_notification_icon_bg = 2131231526;

  /**
   * Fifteen values, 2131231527 through 2131231541, are unused before this field, which stands
   * alone.
   */
  public static int test_custom_background = 2131231542;

  /**
   * Two values, 2131231543 and 2131231544, are skipped before this field; it and the last field
   * hold the final two consecutive ids, the highest being 2131231546.
   */
  public static int tooltip_frame_dark = 2131231545;

  public static int tooltip_frame_light = 2131231546;
}
