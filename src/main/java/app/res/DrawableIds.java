/*
 * Maps 390 drawable names to int identifiers, one public static int field per name, on a class
 * that can never be instantiated. A caller reads a field by name to get its int, and the class
 * does nothing else with the values. Declarations run in ascending character order of their names,
 * and each value is exactly one above the value before it. The table therefore fills 2131231157
 * through 2131231546 with no gaps or repeats. The fields are not final, which makes them shared
 * mutable variables rather than compile-time constants.
 */
package app.res;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated, and every field is read as DrawableIds.name. Each field exists once per loaded
 * copy of the class, and all readers of that copy see the same value.
 */
public final class DrawableIds {

    /**
     * Private access on the sole constructor stops code outside the class from creating an
     * instance, which would hold no state anyway since every field is static.
     */
    private DrawableIds() {}

    /**
     * Lowest value and base of the table: the field declared n places after this one holds
     * 2131231157 + n, so abc_vector_test, 78 places on, holds 2131231235. Subtracting the base
     * turns a value back into a position the same way: 2131231299 - 2131231157 = 142, the place of
     * coui_btn_radio.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131231157;

    /**
     * Without final, this field is a variable to the compiler rather than a constant. A read from
     * another class fetches 2131231158 at run time instead of having it inlined, and the field
     * cannot serve as a switch case label or an annotation element value, where Java demands
     * constant expressions.
     */
    public static int abc_action_bar_item_background_material = 2131231158;

    /**
     * Because each value is one above its predecessor, no two fields share a value. Any int here
     * maps back to at most one name, and an int outside 2131231157 to 2131231546 maps to none of
     * these fields.
     */
    public static int abc_btn_borderless_material = 2131231159;

    public static int abc_btn_check_material = 2131231160;

    /**
     * Name order places a name directly after any shorter name it extends, so this entry at
     * 2131231161 falls between abc_btn_check_material at 2131231160 and
     * abc_btn_check_to_on_mtrl_000 at 2131231162, not at the end of the abc_btn names.
     */
    public static int abc_btn_check_material_anim = 2131231161;

    /**
     * The digit runs 000 and 015 sort as text in the name order; because both have the same width,
     * text order and numeric order agree, giving 2131231162 then 2131231163.
     */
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

    /**
     * Public and assignable, a field such as this one can be overwritten from any class, and every
     * later read then sees the new value; the one-step spacing of the table describes only fields
     * left at their declared values.
     */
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

    public static int abc_star_black_48dp = 2131231220;

    public static int abc_star_half_black_48dp = 2131231221;

    public static int abc_switch_thumb_material = 2131231222;

    public static int abc_switch_track_mtrl_alpha = 2131231223;

    public static int abc_tab_indicator_material = 2131231224;

    public static int abc_tab_indicator_mtrl_alpha = 2131231225;

    public static int abc_text_cursor_material = 2131231226;

    public static int abc_text_select_handle_left_mtrl = 2131231227;

    public static int abc_text_select_handle_middle_mtrl = 2131231228;

    public static int abc_text_select_handle_right_mtrl = 2131231229;

    public static int abc_textfield_activated_mtrl_alpha = 2131231230;

    public static int abc_textfield_default_mtrl_alpha = 2131231231;

    public static int abc_textfield_search_activated_mtrl_alpha = 2131231232;

    public static int abc_textfield_search_default_mtrl_alpha = 2131231233;

    public static int abc_textfield_search_material = 2131231234;

    /**
     * Closes the abc_ names, 79 fields from 2131231157 to 2131231235. The next prefix carries on
     * at 2131231236 with no gap, so a prefix boundary never marks a break in the numbering.
     */
    public static int abc_vector_test = 2131231235;

    /**
     * The two avd_ entries take 2131231236 and 2131231237, placed after every abc_ name because b
     * precedes v in character order.
     */
    public static int avd_hide_password = 2131231236;

    public static int avd_show_password = 2131231237;

    /**
     * Eight btn_ entries, 2131231238 to 2131231245. Checkbox names come before radio names by
     * letter order, and within each the state names interleave with the transition names as their
     * text dictates.
     */
    public static int btn_checkbox_checked_mtrl = 2131231238;

    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231239;

    public static int btn_checkbox_unchecked_mtrl = 2131231240;

    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231241;

    public static int btn_radio_off_mtrl = 2131231242;

    public static int btn_radio_off_to_on_mtrl_animation = 2131231243;

    public static int btn_radio_on_mtrl = 2131231244;

    public static int btn_radio_on_to_off_mtrl_animation = 2131231245;

    /**
     * Nine color_ entries, 2131231246 to 2131231254, come before the coui_ names because l
     * precedes u after the shared co.
     */
    public static int color_menu_ic_cancel = 2131231246;

    public static int color_menu_ic_cancel_disable = 2131231247;

    public static int color_menu_ic_cancel_normal = 2131231248;

    public static int color_menu_ic_delete = 2131231249;

    public static int color_menu_ic_save = 2131231250;

    public static int color_menu_ic_save_disable = 2131231251;

    public static int color_menu_ic_save_normal = 2131231252;

    public static int color_status_bg = 2131231253;

    public static int color_toolbar_bg = 2131231254;

    /**
     * Opens the largest block: 197 coui_ fields, positions 98 to 294 counted from zero, holding
     * 2131231255 to 2131231451, about half the table.
     */
    public static int coui_activity_title_bar = 2131231255;

    public static int coui_alert = 2131231256;

    public static int coui_alert_bottom_dialog_corner_button_background = 2131231257;

    /**
     * Underscore has code 95 and lowercase d has code 100. So coui_alert_dialog_background at
     * 2131231258 and every other coui_alert_ name sort before coui_alertdialog_button_background
     * at 2131231266.
     */
    public static int coui_alert_dialog_background = 2131231258;

    public static int coui_alert_dialog_background_rotate = 2131231259;

    public static int coui_alert_dialog_builder_background = 2131231260;

    public static int coui_alert_dialog_builder_bottom_background = 2131231261;

    public static int coui_alert_dialog_builder_rotate_background = 2131231262;

    public static int coui_alert_dialog_item_background = 2131231263;

    public static int coui_alert_dialog_tiny_background = 2131231264;

    public static int coui_alert_dialog_tiny_builder_background = 2131231265;

    public static int coui_alertdialog_button_background = 2131231266;

    public static int coui_alertdialog_content_background = 2131231267;

    public static int coui_alertdialog_content_full_background = 2131231268;

    public static int coui_alertdialog_list_area = 2131231269;

    public static int coui_alertdialog_title_bar = 2131231270;

    public static int coui_auto_complete_popup_window_background = 2131231271;

    /**
     * The base name and its _disabled, _normal and _pressed forms get four separate consecutive
     * values, 2131231272 to 2131231275. The link between them lives only in the names, so each
     * state is reached through its own field.
     */
    public static int coui_back_arrow = 2131231272;

    public static int coui_back_arrow_disabled = 2131231273;

    public static int coui_back_arrow_normal = 2131231274;

    public static int coui_back_arrow_pressed = 2131231275;

    public static int coui_bottom_alert_dialog_bg = 2131231276;

    public static int coui_btn_check = 2131231277;

    public static int coui_btn_check_mark = 2131231278;

    public static int coui_btn_check_off_disabled = 2131231279;

    public static int coui_btn_check_off_normal = 2131231280;

    public static int coui_btn_check_on_disabled = 2131231281;

    public static int coui_btn_check_on_normal = 2131231282;

    /**
     * Text order yields off, off_anim, off_anim_desktop, off_desktop, off_disabled for the five
     * coui_btn_eye_off names, 2131231283 to 2131231287. The same pattern repeats for the on names
     * at 2131231288 to 2131231292.
     */
    public static int coui_btn_eye_off = 2131231283;

    public static int coui_btn_eye_off_anim = 2131231284;

    public static int coui_btn_eye_off_anim_desktop = 2131231285;

    public static int coui_btn_eye_off_desktop = 2131231286;

    public static int coui_btn_eye_off_disabled = 2131231287;

    public static int coui_btn_eye_on = 2131231288;

    public static int coui_btn_eye_on_anim = 2131231289;

    public static int coui_btn_eye_on_anim_desktop = 2131231290;

    public static int coui_btn_eye_on_desktop = 2131231291;

    public static int coui_btn_eye_on_disabled = 2131231292;

    public static int coui_btn_next = 2131231293;

    public static int coui_btn_next_disabled = 2131231294;

    public static int coui_btn_next_normal = 2131231295;

    public static int coui_btn_next_pressed = 2131231296;

    public static int coui_btn_part_check_on_disabled = 2131231297;

    public static int coui_btn_part_check_on_normal = 2131231298;

    /**
     * Position 142 from zero, value 2131231299. The radio on and off names, their disabled forms
     * and two transition names follow through 2131231305, seven fields in all.
     */
    public static int coui_btn_radio = 2131231299;

    public static int coui_btn_radio_off = 2131231300;

    public static int coui_btn_radio_off_disabled = 2131231301;

    public static int coui_btn_radio_off_to_on_animation = 2131231302;

    public static int coui_btn_radio_on = 2131231303;

    public static int coui_btn_radio_on_disabled = 2131231304;

    public static int coui_btn_radio_on_to_off_animation = 2131231305;

    public static int coui_btn_select = 2131231306;

    public static int coui_btn_select_disable = 2131231307;

    public static int coui_btn_select_normal = 2131231308;

    public static int coui_btn_select_pressed = 2131231309;

    public static int coui_center_alert_dialog_bg = 2131231310;

    /**
     * Nine coui_checkbox_ entries at 2131231311 to 2131231319 name part, selected and unselected
     * states and the transitions between them. The coui_shape_checkbox_ entries at 2131231424 to
     * 2131231428 cover only five of these names.
     */
    public static int coui_checkbox_part_to_selected = 2131231311;

    public static int coui_checkbox_part_to_selected_for_disabled = 2131231312;

    public static int coui_checkbox_part_to_unselected = 2131231313;

    public static int coui_checkbox_selected_to_part = 2131231314;

    public static int coui_checkbox_selected_to_part_for_disabled = 2131231315;

    public static int coui_checkbox_selected_to_unselected = 2131231316;

    public static int coui_checkbox_state = 2131231317;

    public static int coui_checkbox_unselected_to_part = 2131231318;

    public static int coui_checkbox_unselected_to_selected = 2131231319;

    public static int coui_component_card_button_bg = 2131231320;

    public static int coui_component_card_entrance_large_bg = 2131231321;

    public static int coui_component_card_entrance_small_bg = 2131231322;

    public static int coui_component_card_instruction_bg = 2131231323;

    public static int coui_component_card_instruction_divider = 2131231324;

    public static int coui_dialog_arrow = 2131231325;

    public static int coui_divider_horizontal_default = 2131231326;

    public static int coui_divider_horizontal_without_padding = 2131231327;

    public static int coui_divider_popuplist = 2131231328;

    public static int coui_divider_preference_default = 2131231329;

    public static int coui_done = 2131231330;

    public static int coui_edittext_default_background = 2131231331;

    public static int coui_edittext_default_background_focus = 2131231332;

    public static int coui_edittext_default_background_focus_tint = 2131231333;

    public static int coui_edittext_default_background_normal = 2131231334;

    public static int coui_edittext_password_icon = 2131231335;

    public static int coui_edittext_password_icon_desktop = 2131231336;

    public static int coui_edittext_warning_background = 2131231337;

    public static int coui_edittext_warning_background_normal = 2131231338;

    public static int coui_fast_scroller_message_background = 2131231339;

    public static int coui_fast_scroller_slide_bar_background = 2131231340;

    public static int coui_fast_scroller_union = 2131231341;

    public static int coui_free_bottom_alert_dialog_background = 2131231342;

    public static int coui_free_bottom_alert_poplist_background = 2131231343;

    public static int coui_grid_selector_background = 2131231344;

    public static int coui_grid_selector_background_focus = 2131231345;

    public static int coui_grid_selector_background_pressed = 2131231346;

    public static int coui_icon_btn_check = 2131231347;

    public static int coui_icon_btn_check_off_disablel = 2131231348;

    public static int coui_icon_btn_check_off_normal = 2131231349;

    public static int coui_icon_btn_check_on_disablel = 2131231350;

    public static int coui_icon_btn_check_on_normal = 2131231351;

    public static int coui_icon_btn_selected_to_unselected = 2131231352;

    public static int coui_icon_btn_unselected_to_selected = 2131231353;

    public static int coui_icon_loading = 2131231354;

    /**
     * Seven entries sit at 2131231355 to 2131231361. Because desktop sorts after bg but before
     * src, the desktop forms fall in the middle rather than grouped at the end.
     */
    public static int coui_input_lock_screen_pwd_next_bg = 2131231355;

    public static int coui_input_lock_screen_pwd_next_desktop_bg = 2131231356;

    public static int coui_input_lock_screen_pwd_next_desktop_bg_allow = 2131231357;

    public static int coui_input_lock_screen_pwd_next_desktop_src = 2131231358;

    public static int coui_input_lock_screen_pwd_next_desktop_src_allow = 2131231359;

    public static int coui_input_lock_screen_pwd_next_src = 2131231360;

    public static int coui_input_lock_screen_pwd_next_src_allow = 2131231361;

    public static int coui_install_load_progress_circle_load = 2131231362;

    public static int coui_install_load_progress_circle_pause = 2131231363;

    public static int coui_install_load_progress_circle_reload = 2131231364;

    public static int coui_list_expandable_indicator = 2131231365;

    public static int coui_list_preference_bg = 2131231366;

    public static int coui_list_selector_background = 2131231367;

    public static int coui_list_selector_background_disabled = 2131231368;

    public static int coui_list_selector_background_transition = 2131231369;

    public static int coui_list_statusbar_bg = 2131231370;

    public static int coui_list_toolbar_bg = 2131231371;

    public static int coui_menu_background = 2131231372;

    public static int coui_menu_dropdown_panel = 2131231373;

    public static int coui_menu_ic_checkbox = 2131231374;

    public static int coui_menu_ic_checkbox_selected = 2131231375;

    public static int coui_number_text_cursor_default = 2131231376;

    public static int coui_number_text_select_middle_tint = 2131231377;

    public static int coui_page_indicator_dot = 2131231378;

    public static int coui_page_indicator_dot_stroke = 2131231379;

    public static int coui_pop_up_next = 2131231380;

    public static int coui_pop_up_next_disabled = 2131231381;

    public static int coui_pop_up_next_normal = 2131231382;

    public static int coui_pop_up_next_pressed = 2131231383;

    public static int coui_popup_list_selector = 2131231384;

    public static int coui_popup_window_background = 2131231385;

    public static int coui_popup_window_bg = 2131231386;

    public static int coui_preference_bg_selector = 2131231387;

    public static int coui_preference_category_fold = 2131231388;

    /**
     * Here too the underscore sorts below letters: coui_progress_indeterminate_horizontal takes
     * 2131231389, one below coui_progressbar_indeterminate1 at 2131231390.
     */
    public static int coui_progress_indeterminate_horizontal = 2131231389;

    /**
     * The numbered entries 1 to 3 hold 2131231390 to 2131231392 in order because single digits
     * compare as text the same way they compare as numbers.
     */
    public static int coui_progressbar_indeterminate1 = 2131231390;

    public static int coui_progressbar_indeterminate2 = 2131231391;

    public static int coui_progressbar_indeterminate3 = 2131231392;

    /**
     * Star entries sort by size first, then half, off, on: the big set holds 2131231393 to
     * 2131231395 and the small set 2131231396 to 2131231398.
     */
    public static int coui_rate_star_big_half = 2131231393;

    public static int coui_rate_star_big_off = 2131231394;

    public static int coui_rate_star_big_on = 2131231395;

    public static int coui_rate_star_small_half = 2131231396;

    public static int coui_rate_star_small_off = 2131231397;

    public static int coui_rate_star_small_on = 2131231398;

    public static int coui_ratingbar_drawable_big = 2131231399;

    public static int coui_ratingbar_drawable_small = 2131231400;

    public static int coui_recommended_last_bg = 2131231401;

    public static int coui_round_image_view_shadow = 2131231402;

    public static int coui_scrollbar_handle_vertical = 2131231403;

    public static int coui_scrollbar_handle_vertical_dark = 2131231404;

    public static int coui_scrollbar_thumb = 2131231405;

    public static int coui_search_clear_selector = 2131231406;

    public static int coui_search_view_close_button_selector = 2131231407;

    public static int coui_search_view_cursor = 2131231408;

    public static int coui_search_view_icon = 2131231409;

    public static int coui_search_view_voice_icon = 2131231410;

    public static int coui_searchview_cancel_button_bg = 2131231411;

    public static int coui_searchview_corner_rect_bg = 2131231412;

    public static int coui_searchview_edit_background = 2131231413;

    public static int coui_searchview_textfield_default = 2131231414;

    public static int coui_searchview_textfield_disable = 2131231415;

    public static int coui_searchview_voice = 2131231416;

    public static int coui_searchview_voice_normal = 2131231417;

    public static int coui_searchview_voice_pressed = 2131231418;

    public static int coui_shape_btn_check = 2131231419;

    public static int coui_shape_btn_check_off_disabled = 2131231420;

    public static int coui_shape_btn_check_off_normal = 2131231421;

    public static int coui_shape_btn_check_on_disabled = 2131231422;

    public static int coui_shape_btn_check_on_normal = 2131231423;

    public static int coui_shape_checkbox_part_to_unselected = 2131231424;

    public static int coui_shape_checkbox_selected_to_unselected = 2131231425;

    public static int coui_shape_checkbox_state = 2131231426;

    public static int coui_shape_checkbox_unselected_to_part = 2131231427;

    public static int coui_shape_checkbox_unselected_to_selected = 2131231428;

    public static int coui_spinner_dropdown_background = 2131231429;

    public static int coui_spinner_dropdown_background_down = 2131231430;

    public static int coui_spinner_dropdown_background_up = 2131231431;

    public static int coui_statusbar_bg = 2131231432;

    public static int coui_stepper_minus = 2131231433;

    public static int coui_stepper_plus = 2131231434;

    /**
     * Default and tint forms alternate for left, middle and right, 2131231436 to 2131231441,
     * because each side's two names differ only in their last word.
     */
    public static int coui_text_cursor_default = 2131231435;

    public static int coui_text_select_left_default = 2131231436;

    public static int coui_text_select_left_tint = 2131231437;

    public static int coui_text_select_middle_default = 2131231438;

    public static int coui_text_select_middle_tint = 2131231439;

    public static int coui_text_select_right_default = 2131231440;

    public static int coui_text_select_right_tint = 2131231441;

    public static int coui_toolbar_menu_bg = 2131231442;

    public static int coui_toolbar_menu_icon_more = 2131231443;

    public static int coui_toolbar_menu_icon_more_disable = 2131231444;

    public static int coui_toolbar_menu_icon_more_normal = 2131231445;

    public static int coui_toolbar_menu_icon_more_pressed = 2131231446;

    public static int coui_toolbar_text_menu_bg = 2131231447;

    public static int coui_window_background_selector = 2131231448;

    public static int coui_window_background_with_card_selector = 2131231449;

    public static int coui_window_bg_with_card = 2131231450;

    /**
     * Last coui_ entry at 2131231451; the design_ names resume at 2131231452.
     */
    public static int coui_with_card_toolbar_bg = 2131231451;

    /**
     * Five design_ entries, 2131231452 to 2131231456, are followed by the single down_triangle at
     * 2131231457.
     */
    public static int design_fab_background = 2131231452;

    public static int design_ic_visibility = 2131231453;

    public static int design_ic_visibility_off = 2131231454;

    public static int design_password_eye = 2131231455;

    public static int design_snackbar_background = 2131231456;

    public static int down_triangle = 2131231457;

    /**
     * Starts 26 ic_ entries, 2131231458 to 2131231483. Names that embed other prefixes, such as
     * ic_coui_ and ic_m3_, sort as part of this block, not with the coui_ or m3_ blocks.
     */
    public static int ic_arrow_down_24dp = 2131231458;

    public static int ic_clock_black_24dp = 2131231459;

    public static int ic_coui_btn_next = 2131231460;

    public static int ic_default_delete = 2131231461;

    public static int ic_edit_text_delete = 2131231462;

    public static int ic_edit_text_delete_desk_white = 2131231463;

    public static int ic_edit_text_delete_search_view = 2131231464;

    public static int ic_keyboard_black_24dp = 2131231465;

    /**
     * Four ic_launcher names, 2131231466 to 2131231469, stay together because each extends
     * ic_launcher.
     */
    public static int ic_launcher = 2131231466;

    public static int ic_launcher_background = 2131231467;

    public static int ic_launcher_foreground = 2131231468;

    public static int ic_launcher_round = 2131231469;

    public static int ic_lock_screen_pwd_input_desktop_cursor = 2131231470;

    /**
     * Digit 3 has code 51, below lowercase i at 105, so ic_m3_chip_check at 2131231471 precedes
     * ic_minus_sign at 2131231474.
     */
    public static int ic_m3_chip_check = 2131231471;

    public static int ic_m3_chip_checked_circle = 2131231472;

    public static int ic_m3_chip_close = 2131231473;

    public static int ic_minus_sign = 2131231474;

    public static int ic_minus_sign_disable = 2131231475;

    /**
     * Four ic_mtrl_ entries at 2131231476 to 2131231479 are apart from the mtrl_ block at
     * 2131231504 onward, so names containing mtrl appear in both places.
     */
    public static int ic_mtrl_checked_circle = 2131231476;

    public static int ic_mtrl_chip_checked_black = 2131231477;

    public static int ic_mtrl_chip_checked_circle = 2131231478;

    public static int ic_mtrl_chip_close_circle = 2131231479;

    public static int ic_plus_sign = 2131231480;

    public static int ic_plus_sign_disable = 2131231481;

    public static int ic_search_clear_normal = 2131231482;

    public static int ic_search_clear_pressed = 2131231483;

    /**
     * Single input_ entry at 2131231484, after all ic_ names since c precedes n.
     */
    public static int input_delete_all_icon = 2131231484;

    /**
     * Eight m3_ entries, 2131231485 to 2131231492. map_landmark follows at 2131231493 for the same
     * digit-before-letter reason that ordered the ic_m3_ names.
     */
    public static int m3_appbar_background = 2131231485;

    public static int m3_popupmenu_background_overlay = 2131231486;

    public static int m3_radiobutton_ripple = 2131231487;

    public static int m3_selection_control_ripple = 2131231488;

    public static int m3_tabs_background = 2131231489;

    public static int m3_tabs_line_indicator = 2131231490;

    public static int m3_tabs_rounded_line_indicator = 2131231491;

    public static int m3_tabs_transparent_background = 2131231492;

    public static int map_landmark = 2131231493;

    /**
     * Ten material_ entries sit at 2131231494 to 2131231503, then ten mtrl_ entries at 2131231504
     * to 2131231513, since a precedes t after the shared m.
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

    /**
     * Sole navigation_ entry at 2131231514, between the mtrl_ and notification_ blocks.
     */
    public static int navigation_empty_icon = 2131231514;

    /**
     * Eleven notification_ entries, 2131231515 to 2131231525. notify_panel_notification_icon_bg
     * follows at 2131231526 because i precedes y after notif.
     */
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
     * The single-name entries preference_list_divider_material through shape_search_background
     * take 2131231527 to 2131231531, one each.
     */
    public static int preference_list_divider_material = 2131231527;

    public static int recommended_text_ripple_bg = 2131231528;

    public static int red_dot_stroke_circle = 2131231529;

    public static int search_linear_divider = 2131231530;

    public static int shape_search_background = 2131231531;

    /**
     * Ten switch_ entries, 2131231532 to 2131231541. Names with custom, loading, themed and track
     * parts group by those words in letter order.
     */
    public static int switch_custom_track_off = 2131231532;

    public static int switch_custom_track_off_disable = 2131231533;

    public static int switch_custom_track_on = 2131231534;

    public static int switch_custom_track_on_disable = 2131231535;

    public static int switch_loading = 2131231536;

    public static int switch_themed_checked_drawable = 2131231537;

    public static int switch_themed_loading_checked_background = 2131231538;

    public static int switch_themed_loading_unchecked_background = 2131231539;

    public static int switch_themed_unchecked_drawable = 2131231540;

    public static int switch_track_background = 2131231541;

    /**
     * Two test_ entries at 2131231542 and 2131231543; text_ripple_bg comes next at 2131231544
     * since s precedes x.
     */
    public static int test_custom_background = 2131231542;

    public static int test_level_drawable = 2131231543;

    public static int text_ripple_bg = 2131231544;

    public static int tooltip_frame_dark = 2131231545;

    /**
     * Highest value and 390th field, 2131231157 + 389 = 2131231546. It is 16252101 below
     * Integer.MAX_VALUE, so every value in the table is a positive int and subtracting the base
     * cannot overflow.
     */
    public static int tooltip_frame_light = 2131231546;

}
