/*
 * Holds one int constant per drawable resource, so code can name an image, shape, selector or
 * animated icon by field and pass the number to Android calls that take a resource ID. Each value
 * is a compile-time constant, so the Java compiler copies it into every class that reads it rather
 * than loading it from this class at run time. The fields appear in name order and their values
 * rise by exactly one per field, from 0x7f070006 to 0x7f070159, which gives 340 distinct IDs.
 * Nothing here holds state or runs code, so no call order matters.
 */
package com.milavex.android.easyloan;

/**
 * Being final, the class cannot be subclassed; it declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing because every member is static.
 */
public final class R$drawable {
  /**
   * Each value follows the Android resource ID layout: the top byte 0x7f marks the app's own
   * package, the next byte 0x07 is the resource type shared by all of this table, and the low 16
   * bits are the entry index, so 0x7f070006 is entry 6 of that type. No field here is zero, which
   * lets callers keep 0 to mean no drawable.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  
  public static final int abc_btn_borderless_material = 0x7f070008;
  
  /**
   * Static and animated forms of the same control get separate entries, 0x7f070009 and 0x7f07000a
   * here, so code that needs the transition must pass the _anim field; the two numbers are
   * unrelated beyond sitting next to each other in name order.
   */
  public static final int abc_btn_check_material = 0x7f070009;
  
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  
  public static final int abc_btn_colored_material = 0x7f07000d;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  
  public static final int abc_btn_radio_material = 0x7f07000f;
  
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  
  /**
   * The entry index always equals the field's position in this list plus five: this is the 14th
   * field, and 14 + 5 = 19 = 0x13, matching 0x7f070013. A maintainer can use that rule to spot a
   * mistyped value.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  
  public static final int abc_cab_background_top_material = 0x7f070016;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  
  public static final int abc_control_background_material = 0x7f070018;
  
  public static final int abc_dialog_material_background = 0x7f070019;
  
  public static final int abc_edit_text_material = 0x7f07001a;
  
  /**
   * Because each value is inlined where it is read, editing a number here does not reach classes
   * already compiled against the old one; those classes keep asking for the old ID until they are
   * rebuilt as well.
   */
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  
  public static final int abc_ic_clear_material = 0x7f07001d;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  
  public static final int abc_ic_search_api_material = 0x7f070026;
  
  public static final int abc_ic_star_black_16dp = 0x7f070027;
  
  public static final int abc_ic_star_black_36dp = 0x7f070028;
  
  public static final int abc_ic_star_black_48dp = 0x7f070029;
  
  public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
  
  public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
  
  public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
  
  public static final int abc_ic_voice_search_api_material = 0x7f07002d;
  
  public static final int abc_item_background_holo_dark = 0x7f07002e;
  
  public static final int abc_item_background_holo_light = 0x7f07002f;
  
  public static final int abc_list_divider_material = 0x7f070030;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
  
  public static final int abc_list_focused_holo = 0x7f070032;
  
  public static final int abc_list_longpressed_holo = 0x7f070033;
  
  public static final int abc_list_pressed_holo_dark = 0x7f070034;
  
  public static final int abc_list_pressed_holo_light = 0x7f070035;
  
  /**
   * Long names stay whole in the identifier, so a field must be referenced by its exact spelling;
   * there is no shorter alias in this table.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
  
  public static final int abc_list_selector_holo_dark = 0x7f07003a;
  
  public static final int abc_list_selector_holo_light = 0x7f07003b;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
  
  public static final int abc_ratingbar_indicator_material = 0x7f07003e;
  
  public static final int abc_ratingbar_material = 0x7f07003f;
  
  public static final int abc_ratingbar_small_material = 0x7f070040;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
  
  public static final int abc_seekbar_thumb_material = 0x7f070046;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f070047;
  
  public static final int abc_seekbar_track_material = 0x7f070048;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
  
  public static final int abc_spinner_textfield_background_material = 0x7f07004a;
  
  public static final int abc_switch_thumb_material = 0x7f07004b;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
  
  public static final int abc_tab_indicator_material = 0x7f07004d;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
  
  public static final int abc_text_cursor_material = 0x7f07004f;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
  
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
  
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
  
  public static final int abc_textfield_search_material = 0x7f07005a;
  
  /**
   * Each name maps to exactly one ID and no two fields share a value, so comparing two of these
   * ints tells whether they name the same drawable.
   */
  public static final int abc_vector_test = 0x7f07005b;
  
  /**
   * Names sort by plain character order, so this entry follows every abc_ name: the underscore in
   * abc_ sorts before the p in app, and app_icon_text takes entry 0x5c, which is 92.
   */
  public static final int app_icon_text = 0x7f07005c;
  
  /**
   * The hide and show variants are neighbours at 0x5d and 0x5e, 93 and 94, only because their
   * names sort together; code that toggles between them must name both fields and cannot derive
   * one from the other by adding one.
   */
  public static final int avd_hide_password = 0x7f07005d;
  
  public static final int avd_show_password = 0x7f07005e;
  
  public static final int bg_shape_dialog = 0x7f07005f;
  
  public static final int bg_slide_hint = 0x7f070060;
  
  public static final int bg_tma_dialog = 0x7f070061;
  
  /**
   * Four checkbox entries run 0x62 to 0x65, 98 to 101: the checked and unchecked shapes and the
   * two animations between them. Each is a separate ID, so the caller picks the one matching the
   * state it shows.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f070062;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070063;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070064;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070065;
  
  public static final int btn_radio_off_mtrl = 0x7f070066;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070067;
  
  public static final int btn_radio_on_mtrl = 0x7f070068;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070069;
  
  public static final int close_popup_textpage = 0x7f07006a;
  
  /**
   * A new drawable whose name sorts early would push every later entry up by one, so a value saved
   * to disk or sent elsewhere could point at a different image after such a change; holding the
   * field name is steadier than holding the number.
   */
  public static final int design_bottom_navigation_item_background = 0x7f07006b;
  
  public static final int design_fab_background = 0x7f07006c;
  
  public static final int design_ic_visibility = 0x7f07006d;
  
  public static final int design_ic_visibility_off = 0x7f07006e;
  
  public static final int design_password_eye = 0x7f07006f;
  
  public static final int design_snackbar_background = 0x7f070070;
  
  public static final int doneicon_popup_textpage = 0x7f070071;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f070072;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f070073;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f070074;
  
  public static final int ic_stat_icon = 0x7f070075;
  
  public static final int icon_dec_live_back = 0x7f070076;
  
  public static final int icon_loading_selected = 0x7f070077;
  
  public static final int icon_loading_unselected = 0x7f070078;
  
  public static final int mtrl_snackbar_background = 0x7f070079;
  
  public static final int mtrl_tabs_default_indicator = 0x7f07007a;
  
  public static final int navigation_empty_icon = 0x7f07007b;
  
  /**
   * This name starts a group of two at 0x7c and 0x7d, 124 and 125; like the src_assets_ group
   * further down, it spells a folder path as one identifier, so moving or renaming the source file
   * changes the field name and breaks every reference to it.
   */
  public static final int node_modules_reactnavigationstack_lib_module_views_assets_backicon = 0x7f07007c;
  
  public static final int node_modules_reactnavigationstack_lib_module_views_assets_backiconmask = 0x7f07007d;
  
  public static final int notification_action_background = 0x7f07007e;
  
  public static final int notification_bg = 0x7f07007f;
  
  public static final int notification_bg_low = 0x7f070080;
  
  public static final int notification_bg_low_normal = 0x7f070081;
  
  public static final int notification_bg_low_pressed = 0x7f070082;
  
  public static final int notification_bg_normal = 0x7f070083;
  
  public static final int notification_bg_normal_pressed = 0x7f070084;
  
  public static final int notification_icon_background = 0x7f070085;
  
  public static final int notification_template_icon_bg = 0x7f070086;
  
  public static final int notification_template_icon_low_bg = 0x7f070087;
  
  public static final int notification_tile_bg = 0x7f070088;
  
  public static final int notify_panel_notification_icon_bg = 0x7f070089;
  
  public static final int redbox_top_border_background = 0x7f07008a;
  
  /**
   * The long src_assets_ block begins here at 0x8b, entry 139, and runs in name order through the
   * activity, bankcard, common, history, icons, img, loan, login, profile, tabbar, ticket and
   * verify groups.
   */
  public static final int src_assets_activity_pinshang_landing_bg = 0x7f07008b;
  
  public static final int src_assets_activity_pinshang_landing_btn = 0x7f07008c;
  
  public static final int src_assets_activity_pinshang_landing_card = 0x7f07008d;
  
  public static final int src_assets_activity_pinshang_landing_checked = 0x7f07008e;
  
  public static final int src_assets_activity_pinshang_landing_logo = 0x7f07008f;
  
  public static final int src_assets_activity_pinshang_landing_smsbtnborder = 0x7f070090;
  
  public static final int src_assets_activity_pinshang_landing_tit = 0x7f070091;
  
  public static final int src_assets_activity_pinshang_landing_unchecked = 0x7f070092;
  
  public static final int src_assets_activity_pinshang_pinshang_applying = 0x7f070093;
  
  public static final int src_assets_activity_pinshang_pinshang_bluepacket = 0x7f070094;
  
  public static final int src_assets_activity_pinshang_pinshang_btn = 0x7f070095;
  
  public static final int src_assets_activity_pinshang_pinshang_checked = 0x7f070096;
  
  public static final int src_assets_activity_pinshang_pinshang_close = 0x7f070097;
  
  public static final int src_assets_activity_pinshang_pinshang_e = 0x7f070098;
  
  public static final int src_assets_activity_pinshang_pinshang_fail = 0x7f070099;
  
  public static final int src_assets_activity_pinshang_pinshang_oval = 0x7f07009a;
  
  public static final int src_assets_activity_pinshang_pinshang_right = 0x7f07009b;
  
  public static final int src_assets_activity_pinshang_pinshang_smile = 0x7f07009c;
  
  public static final int src_assets_activity_pinshang_pinshang_success = 0x7f07009d;
  
  public static final int src_assets_activity_pinshang_pinshang_unchecked = 0x7f07009e;
  
  public static final int src_assets_activity_pinshang_pinshang_upload = 0x7f07009f;
  
  /**
   * Entry 0xa0, 160. Crossing from one group to the next does not leave a gap: the previous field
   * holds 0x9f and this one 0xa0.
   */
  public static final int src_assets_bankcard_icons_empty_card = 0x7f0700a0;
  
  public static final int src_assets_common_icons_active_icon = 0x7f0700a1;
  
  public static final int src_assets_common_icons_checkbox = 0x7f0700a2;
  
  public static final int src_assets_common_icons_checkbox_active = 0x7f0700a3;
  
  public static final int src_assets_common_icons_iconinfo = 0x7f0700a4;
  
  public static final int src_assets_common_icons_inactive_icon = 0x7f0700a5;
  
  public static final int src_assets_common_icons_input_close = 0x7f0700a6;
  
  public static final int src_assets_history_icons_add = 0x7f0700a7;
  
  public static final int src_assets_history_icons_arrowrightwhite = 0x7f0700a8;
  
  public static final int src_assets_history_icons_credit_card = 0x7f0700a9;
  
  public static final int src_assets_history_icons_grayarrowup = 0x7f0700aa;
  
  public static final int src_assets_history_icons_history_close = 0x7f0700ab;
  
  public static final int src_assets_history_icons_icamount = 0x7f0700ac;
  
  public static final int src_assets_history_icons_ok = 0x7f0700ad;
  
  public static final int src_assets_history_icons_picnoloan = 0x7f0700ae;
  
  public static final int src_assets_history_icons_pictips01 = 0x7f0700af;
  
  public static final int src_assets_history_icons_pictips02 = 0x7f0700b0;
  
  public static final int src_assets_history_icons_pictips03 = 0x7f0700b1;
  
  public static final int src_assets_history_icons_point1 = 0x7f0700b2;
  
  public static final int src_assets_history_icons_point2 = 0x7f0700b3;
  
  public static final int src_assets_history_icons_point3 = 0x7f0700b4;
  
  public static final int src_assets_history_icons_tagfangkuanzhong = 0x7f0700b5;
  
  public static final int src_assets_history_icons_taghuankuanzhong = 0x7f0700b6;
  
  public static final int src_assets_history_icons_tagyijieqing = 0x7f0700b7;
  
  public static final int src_assets_history_icons_tagyiyuqi = 0x7f0700b8;
  
  public static final int src_assets_history_icons_wait = 0x7f0700b9;
  
  public static final int src_assets_history_icons_whitearrowleft = 0x7f0700ba;
  
  /**
   * Paired arrow icons such as the plain and _blue versions are distinct resources with adjacent
   * IDs 0xbb and 0xbc; any colour choice is made by picking the field, not by tinting a shared ID
   * in this table.
   */
  public static final int src_assets_icons_arrow_right = 0x7f0700bb;
  
  public static final int src_assets_icons_arrow_right_blue = 0x7f0700bc;
  
  public static final int src_assets_icons_bonus_account = 0x7f0700bd;
  
  public static final int src_assets_icons_bonus_card = 0x7f0700be;
  
  public static final int src_assets_icons_bonus_cash = 0x7f0700bf;
  
  public static final int src_assets_icons_down_arrow = 0x7f0700c0;
  
  public static final int src_assets_icons_icon_arrow_green = 0x7f0700c1;
  
  public static final int src_assets_icons_icon_arrow_red = 0x7f0700c2;
  
  public static final int src_assets_icons_icon_chat = 0x7f0700c3;
  
  public static final int src_assets_icons_icon_check_circle = 0x7f0700c4;
  
  public static final int src_assets_icons_icon_clock = 0x7f0700c5;
  
  public static final int src_assets_icons_icon_info = 0x7f0700c6;
  
  public static final int src_assets_icons_icon_loan_money = 0x7f0700c7;
  
  public static final int src_assets_icons_icon_money = 0x7f0700c8;
  
  /**
   * The _disabled variant sits right after the enabled one at 0xc9; a view that changes with an
   * enabled flag has to switch between the two fields itself, since this table holds no link
   * between them.
   */
  public static final int src_assets_icons_icon_money_disabled = 0x7f0700c9;
  
  public static final int src_assets_icons_loan_contact = 0x7f0700ca;
  
  public static final int src_assets_icons_logo_white = 0x7f0700cb;
  
  public static final int src_assets_icons_modal_close = 0x7f0700cc;
  
  public static final int src_assets_icons_profile_about = 0x7f0700cd;
  
  public static final int src_assets_icons_profile_bankcard = 0x7f0700ce;
  
  public static final int src_assets_icons_profile_bill = 0x7f0700cf;
  
  public static final int src_assets_icons_profile_coupon = 0x7f0700d0;
  
  public static final int src_assets_icons_profile_header_arrow = 0x7f0700d1;
  
  public static final int src_assets_icons_profile_management = 0x7f0700d2;
  
  public static final int src_assets_icons_profile_security = 0x7f0700d3;
  
  public static final int src_assets_icons_profile_service = 0x7f0700d4;
  
  public static final int src_assets_icons_title_badge = 0x7f0700d5;
  
  public static final int src_assets_img_add_phone = 0x7f0700d6;
  
  public static final int src_assets_img_allgrey = 0x7f0700d7;
  
  public static final int src_assets_img_allwhite = 0x7f0700d8;
  
  public static final int src_assets_img_apply_logo = 0x7f0700d9;
  
  public static final int src_assets_img_bank = 0x7f0700da;
  
  public static final int src_assets_img_cardshadow = 0x7f0700db;
  
  public static final int src_assets_img_checkbox = 0x7f0700dc;
  
  public static final int src_assets_img_checkbox_active = 0x7f0700dd;
  
  public static final int src_assets_img_copyright_icon = 0x7f0700de;
  
  public static final int src_assets_img_empty_loan = 0x7f0700df;
  
  /**
   * Three numbered icons sit at 0xe0, 0xe1 and 0xe2, 224 to 226. Their numbers rise with the name
   * suffix only because 1, 2 and 3 sort in that order; a suffix of 10 would sort before 2.
   */
  public static final int src_assets_img_faceid_icon_1_op = 0x7f0700e0;
  
  public static final int src_assets_img_faceid_icon_2_op = 0x7f0700e1;
  
  public static final int src_assets_img_faceid_icon_3_op = 0x7f0700e2;
  
  /**
   * The four guide images take 0xe3 to 0xe6, 227 to 230. Code that steps through them in a loop
   * should index an array of these fields rather than add one to the first ID, since a new name
   * sorting between them would break the arithmetic.
   */
  public static final int src_assets_img_guide1 = 0x7f0700e3;
  
  public static final int src_assets_img_guide2 = 0x7f0700e4;
  
  public static final int src_assets_img_guide3 = 0x7f0700e5;
  
  public static final int src_assets_img_guide4 = 0x7f0700e6;
  
  public static final int src_assets_img_home = 0x7f0700e7;
  
  public static final int src_assets_img_home_btn = 0x7f0700e8;
  
  public static final int src_assets_img_home_red = 0x7f0700e9;
  
  public static final int src_assets_img_homeloanbtn_bg_green = 0x7f0700ea;
  
  public static final int src_assets_img_homeloanbtn_bg_orange = 0x7f0700eb;
  
  public static final int src_assets_img_icon_back = 0x7f0700ec;
  
  public static final int src_assets_img_increase = 0x7f0700ed;
  
  public static final int src_assets_img_increase_bg = 0x7f0700ee;
  
  public static final int src_assets_img_livedetect_suc = 0x7f0700ef;
  
  public static final int src_assets_img_loading_circle_blue = 0x7f0700f0;
  
  public static final int src_assets_img_loading_circle_grey = 0x7f0700f1;
  
  public static final int src_assets_img_loan_banner = 0x7f0700f2;
  
  public static final int src_assets_img_neterror = 0x7f0700f3;
  
  public static final int src_assets_img_permit_bg = 0x7f0700f4;
  
  public static final int src_assets_img_permit_icon = 0x7f0700f5;
  
  public static final int src_assets_img_permit_pop_bg = 0x7f0700f6;
  
  public static final int src_assets_img_product_bg = 0x7f0700f7;
  
  public static final int src_assets_img_profile_heder_bg = 0x7f0700f8;
  
  public static final int src_assets_img_profile_heder_shadow = 0x7f0700f9;
  
  public static final int src_assets_img_redpacket = 0x7f0700fa;
  
  public static final int src_assets_img_topgrey = 0x7f0700fb;
  
  public static final int src_assets_img_topwhite = 0x7f0700fc;
  
  public static final int src_assets_img_tt_car = 0x7f0700fd;
  
  public static final int src_assets_img_tt_credit = 0x7f0700fe;
  
  public static final int src_assets_img_welfare_bonus_box = 0x7f0700ff;
  
  /**
   * The loan icons start at 0x100, which is 256, the first entry past one byte; the low 16 bits
   * still hold it without touching the type byte, and the full value 0x7f070100 stays a positive
   * int.
   */
  public static final int src_assets_loan_icons_circle_icon = 0x7f070100;
  
  public static final int src_assets_loan_icons_group4 = 0x7f070101;
  
  public static final int src_assets_loan_icons_iccamera = 0x7f070102;
  
  public static final int src_assets_loan_icons_icclosepop = 0x7f070103;
  
  public static final int src_assets_loan_icons_icfeilvhome = 0x7f070104;
  
  public static final int src_assets_loan_icons_icgallery = 0x7f070105;
  
  public static final int src_assets_loan_icons_icjieqianhome = 0x7f070106;
  
  public static final int src_assets_loan_icons_icjisuhome = 0x7f070107;
  
  public static final int src_assets_loan_icons_jiantou = 0x7f070108;
  
  public static final int src_assets_loan_icons_pictips = 0x7f070109;
  
  public static final int src_assets_loan_result_icons_icchulizhong = 0x7f07010a;
  
  public static final int src_assets_loan_result_icons_icshengheshibai = 0x7f07010b;
  
  public static final int src_assets_login_icons_btcloselogin = 0x7f07010c;
  
  public static final int src_assets_login_icons_logo_color = 0x7f07010d;
  
  public static final int src_assets_login_icons_logo_with_text = 0x7f07010e;
  
  public static final int src_assets_profile_icons_arrowright = 0x7f07010f;
  
  public static final int src_assets_profile_icons_bg = 0x7f070110;
  
  public static final int src_assets_profile_icons_blueline = 0x7f070111;
  
  public static final int src_assets_profile_icons_icaboutus = 0x7f070112;
  
  public static final int src_assets_profile_icons_touxiang = 0x7f070113;
  
  /**
   * Each tab icon comes as an _active and _inactive pair, 0x114 to 0x119, 276 to 281, for card,
   * home and user. A tab bar that swaps images on selection must carry both IDs per tab.
   */
  public static final int src_assets_tabbar_icons_tabicon_card_active = 0x7f070114;
  
  public static final int src_assets_tabbar_icons_tabicon_card_inactive = 0x7f070115;
  
  public static final int src_assets_tabbar_icons_tabicon_home_active = 0x7f070116;
  
  public static final int src_assets_tabbar_icons_tabicon_home_inactive = 0x7f070117;
  
  public static final int src_assets_tabbar_icons_tabicon_user_active = 0x7f070118;
  
  public static final int src_assets_tabbar_icons_tabicon_user_inactive = 0x7f070119;
  
  public static final int src_assets_ticket_icons_empty_icon = 0x7f07011a;
  
  public static final int src_assets_verify_id_copyright2 = 0x7f07011b;
  
  public static final int src_assets_verify_idcard_back = 0x7f07011c;
  
  public static final int src_assets_verify_idcard_front = 0x7f07011d;
  
  public static final int src_assets_verify_idcard_simple_back = 0x7f07011e;
  
  public static final int src_assets_verify_idcard_simple_front = 0x7f07011f;
  
  public static final int src_assets_verify_idcard_skill = 0x7f070120;
  
  public static final int src_assets_verify_recording_icon = 0x7f070121;
  
  /**
   * The last src_assets_ entry sits just above, at 0x121, 289; status_icon takes 0x122, 290, and
   * its _l variant follows at 0x123.
   */
  public static final int status_icon = 0x7f070122;
  
  public static final int status_icon_l = 0x7f070123;
  
  /**
   * The tfcc_ group spans 0x124 to 0x129, 292 to 297, with six fields in name order: failure icon,
   * progress bar, title-bar arrow, two loading backgrounds and a reconnect button background.
   */
  public static final int tfcc_icon_loading_failed = 0x7f070124;
  
  public static final int tfcc_icon_progressbar = 0x7f070125;
  
  public static final int tfcc_icon_titlebar_left_arrow = 0x7f070126;
  
  public static final int tfcc_loading_bg = 0x7f070127;
  
  public static final int tfcc_loading_circle_bg = 0x7f070128;
  
  public static final int tfcc_reconnect_btn_bg = 0x7f070129;
  
  /**
   * The dark and light tooltip frames take 0x12a and 0x12b; which one is shown depends on the
   * caller choosing the field, since the table holds no theme logic.
   */
  public static final int tooltip_frame_dark = 0x7f07012a;
  
  public static final int tooltip_frame_light = 0x7f07012b;
  
  /**
   * The tt_cj_pay_ group starts here at 0x12c, entry 300, and is the largest run near the end of
   * the table, ending at 0x153, 339; it holds backgrounds first, then icons, because bg sorts
   * before icon.
   */
  public static final int tt_cj_pay_bg_check_box = 0x7f07012c;
  
  public static final int tt_cj_pay_bg_checkout_counter_dialog = 0x7f07012d;
  
  public static final int tt_cj_pay_bg_checkout_counter_dialog_two = 0x7f07012e;
  
  public static final int tt_cj_pay_bg_checkout_counter_dialog_two_half_corner = 0x7f07012f;
  
  public static final int tt_cj_pay_bg_common_dialog = 0x7f070130;
  
  public static final int tt_cj_pay_bg_dash_line = 0x7f070131;
  
  public static final int tt_cj_pay_bg_edit_text_cursor = 0x7f070132;
  
  public static final int tt_cj_pay_bg_fragment_container = 0x7f070133;
  
  public static final int tt_cj_pay_bg_loading = 0x7f070134;
  
  public static final int tt_cj_pay_bg_loading_circle = 0x7f070135;
  
  public static final int tt_cj_pay_bg_normal_pwd_key_board = 0x7f070136;
  
  public static final int tt_cj_pay_bg_payment_icon_unable = 0x7f070137;
  
  public static final int tt_cj_pay_bg_payment_method_recommend_way = 0x7f070138;
  
  public static final int tt_cj_pay_bg_payment_method_recommend_way_two = 0x7f070139;
  
  public static final int tt_cj_pay_bg_pressed_pwd_key_board = 0x7f07013a;
  
  public static final int tt_cj_pay_bg_pwd_delete_and_empty_key_board = 0x7f07013b;
  
  public static final int tt_cj_pay_bg_red_btn = 0x7f07013c;
  
  /**
   * A selector entry such as this one is still a single ID like any plain image; whatever state
   * switching it holds lives in the resource itself, so callers pass this one value and do not
   * combine it with the normal and pressed key-board entries around it.
   */
  public static final int tt_cj_pay_bg_selector_pwd_key_board = 0x7f07013d;
  
  public static final int tt_cj_pay_icon_ad_banner_point_normal = 0x7f07013e;
  
  public static final int tt_cj_pay_icon_ad_banner_point_select = 0x7f07013f;
  
  public static final int tt_cj_pay_icon_agreement_check_box_normal = 0x7f070140;
  
  public static final int tt_cj_pay_icon_agreement_check_box_pressed = 0x7f070141;
  
  public static final int tt_cj_pay_icon_ali_two = 0x7f070142;
  
  public static final int tt_cj_pay_icon_bottom_banner_tip_arrow = 0x7f070143;
  
  /**
   * Normal and pressed check-box icons are split into two fields, 0x144 and 0x145, separate from
   * the agreement check-box pair at 0x140 and 0x141, so code drawing each control must use its own
   * pair.
   */
  public static final int tt_cj_pay_icon_check_box_normal = 0x7f070144;
  
  public static final int tt_cj_pay_icon_check_box_pressed = 0x7f070145;
  
  public static final int tt_cj_pay_icon_discount_bg = 0x7f070146;
  
  public static final int tt_cj_pay_icon_edit_text_close = 0x7f070147;
  
  public static final int tt_cj_pay_icon_more_payment_arrow = 0x7f070148;
  
  public static final int tt_cj_pay_icon_pay_failed = 0x7f070149;
  
  public static final int tt_cj_pay_icon_pay_processing_and_timeout = 0x7f07014a;
  
  public static final int tt_cj_pay_icon_pay_succeed = 0x7f07014b;
  
  public static final int tt_cj_pay_icon_plus = 0x7f07014c;
  
  public static final int tt_cj_pay_icon_progressbar = 0x7f07014d;
  
  public static final int tt_cj_pay_icon_pwd_delete = 0x7f07014e;
  
  public static final int tt_cj_pay_icon_quan = 0x7f07014f;
  
  public static final int tt_cj_pay_icon_right_arrow = 0x7f070150;
  
  public static final int tt_cj_pay_icon_titlebar_left_arrow = 0x7f070151;
  
  public static final int tt_cj_pay_icon_titlebar_left_close = 0x7f070152;
  
  public static final int tt_cj_pay_icon_wx_two = 0x7f070153;
  
  /**
   * The upsdk_ group begins at 0x154, entry 340, and holds the last six fields of the table.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 0x7f070154;
  
  public static final int upsdk_cancel_bg = 0x7f070155;
  
  public static final int upsdk_cancel_normal = 0x7f070156;
  
  public static final int upsdk_cancel_pressed_bg = 0x7f070157;
  
  public static final int upsdk_third_download_bg = 0x7f070158;
  
  /**
   * Last field: 0x159, entry 345. Since the first field is entry 6 and every step adds one, the
   * table holds 345 - 6 + 1 = 340 constants; a value past 0x7f070159 with this type byte does not
   * name any field here.
   */
  public static final int upsdk_update_all_button = 0x7f070159;
}
