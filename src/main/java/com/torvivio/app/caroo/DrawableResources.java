/*
 * Holds the integer ids of drawable resources as public static final int fields, with no methods
 * and no mutable state, so callers read the fields directly by name. The fields are declared in
 * ascending character-code order of their names, and each value is 0x7f020000 plus the field's
 * zero-based position in that order, giving an unbroken run up to 0x7f0201df. Most fields get
 * their value in their declaration. The rest are blank finals whose values are set by the static
 * block at the end, which runs during class initialization, so those fields hold their real ids
 * only once this class has been initialized.
 */
package com.torvivio.app.caroo;

/**
 * Drawable resource ids.
 */
public final class DrawableResources {

	/**
	 * First id of the run: position zero, so the value is exactly the base 0x7f020000. Because
	 * this field is a constant variable, the compiler copies 0x7f020000 into every class that
	 * references it. Changing the number here therefore has no effect on already compiled callers
	 * until they are rebuilt.
	 */
	public final static int abs__ab_bottom_solid_dark_holo		=	0x7f020000;
	public final static int abs__ab_bottom_solid_inverse_holo		=	0x7f020001;
	public final static int abs__ab_bottom_solid_light_holo		=	0x7f020002;
	public final static int abs__ab_bottom_transparent_dark_holo		=	0x7f020003;
	public final static int abs__ab_bottom_transparent_light_holo		=	0x7f020004;
	public final static int abs__ab_share_pack_holo_dark		=	0x7f020005;
	public final static int abs__ab_share_pack_holo_light		=	0x7f020006;
	public final static int abs__ab_solid_dark_holo		=	0x7f020007;
	public final static int abs__ab_solid_light_holo		=	0x7f020008;
	public final static int abs__ab_solid_shadow_holo		=	0x7f020009;
	public final static int abs__ab_stacked_solid_dark_holo		=	0x7f02000a;
	public final static int abs__ab_stacked_solid_light_holo		=	0x7f02000b;
	public final static int abs__ab_stacked_transparent_dark_holo		=	0x7f02000c;
	public final static int abs__ab_stacked_transparent_light_holo		=	0x7f02000d;
	public final static int abs__ab_transparent_dark_holo		=	0x7f02000e;
	public final static int abs__ab_transparent_light_holo		=	0x7f02000f;
	public final static int abs__activated_background_holo_dark		=	0x7f020010;
	public final static int abs__activated_background_holo_light		=	0x7f020011;
	public final static int abs__btn_cab_done_default_holo_dark		=	0x7f020012;
	public final static int abs__btn_cab_done_default_holo_light		=	0x7f020013;
	public final static int abs__btn_cab_done_focused_holo_dark		=	0x7f020014;
	public final static int abs__btn_cab_done_focused_holo_light		=	0x7f020015;
	public final static int abs__btn_cab_done_holo_dark		=	0x7f020016;
	public final static int abs__btn_cab_done_holo_light		=	0x7f020017;
	public final static int abs__btn_cab_done_pressed_holo_dark		=	0x7f020018;
	public final static int abs__btn_cab_done_pressed_holo_light		=	0x7f020019;
	public final static int abs__cab_background_bottom_holo_dark		=	0x7f02001a;
	public final static int abs__cab_background_bottom_holo_light		=	0x7f02001b;
	public final static int abs__cab_background_top_holo_dark		=	0x7f02001c;
	public final static int abs__cab_background_top_holo_light		=	0x7f02001d;
	public final static int abs__dialog_full_holo_dark		=	0x7f02001e;
	public final static int abs__dialog_full_holo_light		=	0x7f02001f;
	public final static int abs__ic_ab_back_holo_dark		=	0x7f020020;
	public final static int abs__ic_ab_back_holo_light		=	0x7f020021;
	public final static int abs__ic_cab_done_holo_dark		=	0x7f020022;
	public final static int abs__ic_cab_done_holo_light		=	0x7f020023;
	/**
	 * Position 36 in declaration order gives 0x7f020000 + 36 = 0x7f020024. This name comes before
	 * its extensions such as abs__ic_clear_disabled because, when one name is a prefix of another,
	 * the shorter one sorts first, and the value sequence follows that ordering.
	 */
	public final static int abs__ic_clear		=	0x7f020024;
	public final static int abs__ic_clear_disabled		=	0x7f020025;
	public final static int abs__ic_clear_holo_light		=	0x7f020026;
	public final static int abs__ic_clear_normal		=	0x7f020027;
	public final static int abs__ic_clear_search_api_disabled_holo_light		=	0x7f020028;
	public final static int abs__ic_clear_search_api_holo_light		=	0x7f020029;
	public final static int abs__ic_go		=	0x7f02002a;
	public final static int abs__ic_go_search_api_holo_light		=	0x7f02002b;
	public final static int abs__ic_menu_moreoverflow_holo_dark		=	0x7f02002c;
	public final static int abs__ic_menu_moreoverflow_holo_light		=	0x7f02002d;
	public final static int abs__ic_menu_moreoverflow_normal_holo_dark		=	0x7f02002e;
	public final static int abs__ic_menu_moreoverflow_normal_holo_light		=	0x7f02002f;
	public final static int abs__ic_menu_share_holo_dark		=	0x7f020030;
	public final static int abs__ic_menu_share_holo_light		=	0x7f020031;
	public final static int abs__ic_search		=	0x7f020032;
	public final static int abs__ic_search_api_holo_light		=	0x7f020033;
	public final static int abs__ic_voice_search		=	0x7f020034;
	public final static int abs__ic_voice_search_api_holo_light		=	0x7f020035;
	public final static int abs__item_background_holo_dark		=	0x7f020036;
	public final static int abs__item_background_holo_light		=	0x7f020037;
	public final static int abs__list_activated_holo		=	0x7f020038;
	public final static int abs__list_divider_holo_dark		=	0x7f020039;
	public final static int abs__list_divider_holo_light		=	0x7f02003a;
	public final static int abs__list_focused_holo		=	0x7f02003b;
	public final static int abs__list_longpressed_holo		=	0x7f02003c;
	public final static int abs__list_pressed_holo_dark		=	0x7f02003d;
	public final static int abs__list_pressed_holo_light		=	0x7f02003e;
	public final static int abs__list_selector_background_transition_holo_dark		=	0x7f02003f;
	public final static int abs__list_selector_background_transition_holo_light		=	0x7f020040;
	public final static int abs__list_selector_disabled_holo_dark		=	0x7f020041;
	public final static int abs__list_selector_disabled_holo_light		=	0x7f020042;
	/**
	 * Blank final with no value here; the static block sets it to 0x7f020043. That value sits
	 * between abs__list_selector_disabled_holo_light at 0x7f020042 and
	 * abs__list_selector_holo_light at 0x7f020044, so the one-step run stays intact. Unlike its
	 * neighbours it is not a constant variable, so other classes read it at run time instead of
	 * inlining it, and it cannot appear as a switch case label.
	 */
	public final static int abs__list_selector_holo_dark;
	public final static int abs__list_selector_holo_light		=	0x7f020044;
	public final static int abs__menu_dropdown_panel_holo_dark		=	0x7f020045;
	public final static int abs__menu_dropdown_panel_holo_light		=	0x7f020046;
	public final static int abs__progress_bg_holo_dark		=	0x7f020047;
	public final static int abs__progress_bg_holo_light		=	0x7f020048;
	public final static int abs__progress_horizontal_holo_dark		=	0x7f020049;
	public final static int abs__progress_horizontal_holo_light		=	0x7f02004a;
	public final static int abs__progress_medium_holo		=	0x7f02004b;
	public final static int abs__progress_primary_holo_dark		=	0x7f02004c;
	public final static int abs__progress_primary_holo_light		=	0x7f02004d;
	public final static int abs__progress_secondary_holo_dark		=	0x7f02004e;
	public final static int abs__progress_secondary_holo_light		=	0x7f02004f;
	public final static int abs__search_dropdown_dark		=	0x7f020050;
	public final static int abs__search_dropdown_light		=	0x7f020051;
	public final static int abs__spinner_48_inner_holo		=	0x7f020052;
	public final static int abs__spinner_48_outer_holo		=	0x7f020053;
	public final static int abs__spinner_ab_default_holo_dark		=	0x7f020054;
	public final static int abs__spinner_ab_default_holo_light		=	0x7f020055;
	public final static int abs__spinner_ab_disabled_holo_dark		=	0x7f020056;
	public final static int abs__spinner_ab_disabled_holo_light		=	0x7f020057;
	public final static int abs__spinner_ab_focused_holo_dark		=	0x7f020058;
	public final static int abs__spinner_ab_focused_holo_light		=	0x7f020059;
	public final static int abs__spinner_ab_holo_dark		=	0x7f02005a;
	public final static int abs__spinner_ab_holo_light		=	0x7f02005b;
	public final static int abs__spinner_ab_pressed_holo_dark		=	0x7f02005c;
	public final static int abs__spinner_ab_pressed_holo_light		=	0x7f02005d;
	public final static int abs__tab_indicator_ab_holo		=	0x7f02005e;
	public final static int abs__tab_selected_focused_holo		=	0x7f02005f;
	public final static int abs__tab_selected_holo		=	0x7f020060;
	public final static int abs__tab_selected_pressed_holo		=	0x7f020061;
	public final static int abs__tab_unselected_pressed_holo		=	0x7f020062;
	public final static int abs__textfield_search_default_holo_dark		=	0x7f020063;
	public final static int abs__textfield_search_default_holo_light		=	0x7f020064;
	public final static int abs__textfield_search_right_default_holo_dark		=	0x7f020065;
	public final static int abs__textfield_search_right_default_holo_light		=	0x7f020066;
	public final static int abs__textfield_search_right_selected_holo_dark		=	0x7f020067;
	public final static int abs__textfield_search_right_selected_holo_light		=	0x7f020068;
	public final static int abs__textfield_search_selected_holo_dark		=	0x7f020069;
	public final static int abs__textfield_search_selected_holo_light		=	0x7f02006a;
	public final static int abs__textfield_searchview_holo_dark		=	0x7f02006b;
	public final static int abs__textfield_searchview_holo_light		=	0x7f02006c;
	public final static int abs__textfield_searchview_right_holo_dark		=	0x7f02006d;
	public final static int abs__textfield_searchview_right_holo_light		=	0x7f02006e;
	/**
	 * Position 111 gives 0x7f020000 + 0x6f = 0x7f02006f, the first id after the abs__ names. This
	 * name sorts after every abs__ name because the second characters compare as 'c' against 'b'.
	 */
	public final static int account_select_n		=	0x7f02006f;
	public final static int account_select_p		=	0x7f020070;
	public final static int bg_bottom_panel		=	0x7f020071;
	public final static int bg_dashboard		=	0x7f020072;
	public final static int bg_detail_info		=	0x7f020073;
	public final static int bg_exposure		=	0x7f020074;
	public final static int bg_intro		=	0x7f020075;
	/**
	 * Start of six consecutive blank finals, ending with bg_lamp_yellow. The static block gives
	 * them 0x7f020076 through 0x7f02007b in order, exactly filling the space between bg_intro at
	 * 0x7f020075 and bg_media_time at 0x7f02007c. Each of the six must be assigned there exactly
	 * once, because Java rejects a blank static final that is left unassigned or assigned twice.
	 */
	public final static int bg_lamp_panel_black;
	public final static int bg_lamp_panel_green;
	public final static int bg_lamp_panel_orange;
	public final static int bg_lamp_panel_red;
	public final static int bg_lamp_panel_tellowgreen;
	public final static int bg_lamp_yellow;
	/**
	 * Inline initialization resumes at 0x7f02007c, one past the last id of the preceding
	 * blank-final run, so the inline value here does not collide with any value the static block
	 * assigns.
	 */
	public final static int bg_media_time		=	0x7f02007c;
	public final static int bg_play_info		=	0x7f02007d;
	public final static int bg_play_speed		=	0x7f02007e;
	public final static int bg_preview_frame		=	0x7f02007f;
	public final static int bg_previewbutton		=	0x7f020080;
	public final static int bg_top_panel		=	0x7f020081;
	public final static int bg_trip_detail		=	0x7f020082;
	public final static int bg_trip_detail_item		=	0x7f020083;
	public final static int bg_trip_detail_panel		=	0x7f020084;
	public final static int bg_trip_detail_section		=	0x7f020085;
	public final static int bg_value_dark		=	0x7f020086;
	public final static int bg_value_dark_large		=	0x7f020087;
	public final static int bg_value_dark_large_disabled		=	0x7f020088;
	public final static int bg_value_dark_large_off		=	0x7f020089;
	public final static int bg_value_dark_large_on		=	0x7f02008a;
	public final static int bg_value_light		=	0x7f02008b;
	public final static int bg_video_frame		=	0x7f02008c;
	public final static int brightness_background		=	0x7f02008d;
	public final static int brightness_control_n		=	0x7f02008e;
	public final static int brightness_control_p		=	0x7f02008f;
	public final static int brightness_controlbar		=	0x7f020090;
	public final static int btn_auto_focus		=	0x7f020091;
	public final static int btn_auto_focus_off		=	0x7f020092;
	public final static int btn_auto_focus_on		=	0x7f020093;
	/**
	 * Sorts after btn_auto_focus_on at 0x7f020093. After the shared btn_auto, the underscore
	 * (0x5F) has a lower code than 'f' (0x66), so every btn_auto_focus name comes before every
	 * btn_autofocus name.
	 */
	public final static int btn_autofocus_off_n		=	0x7f020094;
	public final static int btn_autofocus_off_p		=	0x7f020095;
	public final static int btn_autofocus_on_n		=	0x7f020096;
	public final static int btn_autofocus_on_p		=	0x7f020097;
	public final static int btn_bluetooth		=	0x7f020098;
	public final static int btn_bluetooth_off		=	0x7f020099;
	public final static int btn_bluetooth_on		=	0x7f02009a;
	public final static int btn_call		=	0x7f02009b;
	public final static int btn_call_disable		=	0x7f02009c;
	public final static int btn_call_normal		=	0x7f02009d;
	public final static int btn_call_pressed		=	0x7f02009e;
	public final static int btn_cancel		=	0x7f02009f;
	public final static int btn_contact_list		=	0x7f0200a0;
	public final static int btn_contact_list_normal		=	0x7f0200a1;
	public final static int btn_contact_list_pressed		=	0x7f0200a2;
	public final static int btn_detail_info		=	0x7f0200a3;
	public final static int btn_detail_info_back		=	0x7f0200a4;
	public final static int btn_detail_info_back_normal		=	0x7f0200a5;
	public final static int btn_detail_info_back_pressed		=	0x7f0200a6;
	public final static int btn_detail_info_bg		=	0x7f0200a7;
	public final static int btn_detail_info_next		=	0x7f0200a8;
	public final static int btn_detail_info_normal		=	0x7f0200a9;
	public final static int btn_detail_info_pressed		=	0x7f0200aa;
	public final static int btn_detail_info_prev		=	0x7f0200ab;
	public final static int btn_detailpage_disable		=	0x7f0200ac;
	public final static int btn_detailpage_normal		=	0x7f0200ad;
	public final static int btn_emergency		=	0x7f0200ae;
	public final static int btn_emergency_normal		=	0x7f0200af;
	public final static int btn_emergency_onpreview_d		=	0x7f0200b0;
	public final static int btn_emergency_onpreview_n		=	0x7f0200b1;
	public final static int btn_emergency_onpreview_p		=	0x7f0200b2;
	public final static int btn_emergency_pressed		=	0x7f0200b3;
	public final static int btn_event_onpreview		=	0x7f0200b4;
	public final static int btn_ff		=	0x7f0200b5;
	public final static int btn_ff_normal		=	0x7f0200b6;
	public final static int btn_ff_pressed		=	0x7f0200b7;
	/**
	 * Blank final that the static block sets to 0x7f0200b8, between btn_ff_pressed at 0x7f0200b7
	 * and btn_floating_normal at 0x7f0200b9. Reading it from another class forces this class to
	 * initialize, whereas reading an inline-valued neighbour such as btn_floating_normal does not.
	 */
	public final static int btn_floating;
	public final static int btn_floating_normal		=	0x7f0200b9;
	public final static int btn_floating_pressed		=	0x7f0200ba;
	public final static int btn_gps		=	0x7f0200bb;
	public final static int btn_gps_off		=	0x7f0200bc;
	public final static int btn_gps_on		=	0x7f0200bd;
	public final static int btn_next		=	0x7f0200be;
	public final static int btn_next_normal		=	0x7f0200bf;
	public final static int btn_next_pressed		=	0x7f0200c0;
	public final static int btn_obd		=	0x7f0200c1;
	/**
	 * Blank final set to 0x7f0200c2 by the static block. It follows btn_obd because a name that
	 * extends another sorts after it, and it precedes btn_obd_off because 'd' comes before 'o'.
	 */
	public final static int btn_obd_dtc_detected;
	public final static int btn_obd_off		=	0x7f0200c3;
	public final static int btn_obd_on		=	0x7f0200c4;
	/**
	 * Blank final set to 0x7f0200c5, matching position 197 in declaration order. It sits after
	 * btn_obd_on at 0x7f0200c4 and before btn_obd_status_off at 0x7f0200c6.
	 */
	public final static int btn_obd_status;
	public final static int btn_obd_status_off		=	0x7f0200c6;
	public final static int btn_obd_status_on		=	0x7f0200c7;
	public final static int btn_osd_off_n		=	0x7f0200c8;
	public final static int btn_osd_off_p		=	0x7f0200c9;
	public final static int btn_osd_on_n		=	0x7f0200ca;
	public final static int btn_osd_on_p		=	0x7f0200cb;
	public final static int btn_osd_onoff		=	0x7f0200cc;
	/**
	 * Blank final assigned 0x7f0200cd in the static block, one below btn_pause_normal at
	 * 0x7f0200ce.
	 */
	public final static int btn_pause;
	public final static int btn_pause_normal		=	0x7f0200ce;
	public final static int btn_pause_pressed		=	0x7f0200cf;
	/**
	 * Blank final assigned 0x7f0200d0 in the static block. Because it is not a constant
	 * expression, a switch over drawable ids can use btn_play_normal or btn_play_pressed as case
	 * labels but not this field. An equality test against it still works once the class is
	 * initialized.
	 */
	public final static int btn_play;
	public final static int btn_play_normal		=	0x7f0200d1;
	public final static int btn_play_pressed		=	0x7f0200d2;
	/**
	 * The value 0x7f0200d3 comes after btn_play_normal and btn_play_pressed because '_' (0x5F) has
	 * a lower character code than 'e' (0x65), so the btn_play_ names sort before btn_player.
	 */
	public final static int btn_player		=	0x7f0200d3;
	public final static int btn_player_normal		=	0x7f0200d4;
	public final static int btn_player_pressed		=	0x7f0200d5;
	public final static int btn_prev		=	0x7f0200d6;
	public final static int btn_prev_normal		=	0x7f0200d7;
	public final static int btn_prev_pressed		=	0x7f0200d8;
	/**
	 * btn_prev_pressed at 0x7f0200d8 sorts before this name because, after the common btn_prev,
	 * the underscore again has a lower code than 'i'.
	 */
	public final static int btn_preview_toggle		=	0x7f0200d9;
	public final static int btn_quick_launch_left		=	0x7f0200da;
	public final static int btn_quick_launch_left_normal		=	0x7f0200db;
	public final static int btn_quick_launch_left_pressed		=	0x7f0200dc;
	public final static int btn_quick_launch_right		=	0x7f0200dd;
	public final static int btn_quick_launch_right_normal		=	0x7f0200de;
	public final static int btn_quick_launch_right_pressed		=	0x7f0200df;
	public final static int btn_quit		=	0x7f0200e0;
	public final static int btn_quit_normal		=	0x7f0200e1;
	public final static int btn_quit_onpreview		=	0x7f0200e2;
	public final static int btn_quit_onpreview_n		=	0x7f0200e3;
	public final static int btn_quit_onpreview_p		=	0x7f0200e4;
	public final static int btn_quit_pressed		=	0x7f0200e5;
	public final static int btn_record		=	0x7f0200e6;
	public final static int btn_recording_n		=	0x7f0200e7;
	public final static int btn_recording_p		=	0x7f0200e8;
	public final static int btn_rew		=	0x7f0200e9;
	public final static int btn_rew_normal		=	0x7f0200ea;
	public final static int btn_rew_pressed		=	0x7f0200eb;
	public final static int btn_settingmenu_left		=	0x7f0200ec;
	public final static int btn_settingmenu_left_d		=	0x7f0200ed;
	public final static int btn_settingmenu_left_n		=	0x7f0200ee;
	public final static int btn_settingmenu_left_p		=	0x7f0200ef;
	public final static int btn_settingmenu_long		=	0x7f0200f0;
	public final static int btn_settingmenu_long_d		=	0x7f0200f1;
	public final static int btn_settingmenu_long_n		=	0x7f0200f2;
	public final static int btn_settingmenu_long_p		=	0x7f0200f3;
	public final static int btn_settingmenu_right		=	0x7f0200f4;
	public final static int btn_settingmenu_right_d		=	0x7f0200f5;
	public final static int btn_settingmenu_right_n		=	0x7f0200f6;
	public final static int btn_settingmenu_right_p		=	0x7f0200f7;
	/**
	 * The btn_settingmenu_ ids, 0x7f0200ec to 0x7f0200f7, come before this one because 'm' sorts
	 * before 's' at the first character where the names differ.
	 */
	public final static int btn_settings		=	0x7f0200f8;
	public final static int btn_settings_normal		=	0x7f0200f9;
	public final static int btn_settings_pressed		=	0x7f0200fa;
	public final static int btn_show_track		=	0x7f0200fb;
	public final static int btn_show_track_normal		=	0x7f0200fc;
	public final static int btn_show_track_pressed		=	0x7f0200fd;
	public final static int btn_sms		=	0x7f0200fe;
	public final static int btn_sms_disable		=	0x7f0200ff;
	public final static int btn_sms_normal		=	0x7f020100;
	public final static int btn_sms_pressed		=	0x7f020101;
	public final static int btn_start		=	0x7f020102;
	public final static int btn_start_normal		=	0x7f020103;
	public final static int btn_start_pressed		=	0x7f020104;
	public final static int btn_toggle		=	0x7f020105;
	public final static int btn_toggle_normal		=	0x7f020106;
	public final static int btn_toggle_pressed		=	0x7f020107;
	public final static int btn_tracking_location		=	0x7f020108;
	public final static int btn_tracking_location_normal		=	0x7f020109;
	public final static int btn_tracking_location_pressed		=	0x7f02010a;
	public final static int btn_trip_list		=	0x7f02010b;
	public final static int btn_trip_list_normal		=	0x7f02010c;
	public final static int btn_trip_list_pressed		=	0x7f02010d;
	public final static int btn_video_list		=	0x7f02010e;
	public final static int btn_video_list_normal		=	0x7f02010f;
	public final static int btn_video_list_pressed		=	0x7f020110;
	public final static int btn_youtube		=	0x7f020111;
	public final static int btn_youtube_account		=	0x7f020112;
	public final static int btn_youtube_privacy		=	0x7f020113;
	/**
	 * Position 276 in declaration order gives 0x7f020000 + 276 = 0x7f020114, since 276 is 0x114.
	 */
	public final static int color_deepgreen_thick		=	0x7f020114;
	public final static int color_green_thick		=	0x7f020115;
	public final static int color_orange_thick		=	0x7f020116;
	public final static int color_red_thick		=	0x7f020117;
	public final static int color_yellow_thick		=	0x7f020118;
	/**
	 * Start of 24 ids, 0x7f020119 to 0x7f020130, that share one prefix. Inside this group the
	 * order is decided by the first differing character; for example, icon_dark comes before
	 * icon_disabled_dark because 'a' sorts before 'i'.
	 */
	public final static int common_signin_btn_icon_dark		=	0x7f020119;
	public final static int common_signin_btn_icon_disabled_dark		=	0x7f02011a;
	public final static int common_signin_btn_icon_disabled_focus_dark		=	0x7f02011b;
	public final static int common_signin_btn_icon_disabled_focus_light		=	0x7f02011c;
	public final static int common_signin_btn_icon_disabled_light		=	0x7f02011d;
	public final static int common_signin_btn_icon_focus_dark		=	0x7f02011e;
	public final static int common_signin_btn_icon_focus_light		=	0x7f02011f;
	public final static int common_signin_btn_icon_light		=	0x7f020120;
	public final static int common_signin_btn_icon_normal_dark		=	0x7f020121;
	public final static int common_signin_btn_icon_normal_light		=	0x7f020122;
	public final static int common_signin_btn_icon_pressed_dark		=	0x7f020123;
	public final static int common_signin_btn_icon_pressed_light		=	0x7f020124;
	public final static int common_signin_btn_text_dark		=	0x7f020125;
	public final static int common_signin_btn_text_disabled_dark		=	0x7f020126;
	public final static int common_signin_btn_text_disabled_focus_dark		=	0x7f020127;
	public final static int common_signin_btn_text_disabled_focus_light		=	0x7f020128;
	public final static int common_signin_btn_text_disabled_light		=	0x7f020129;
	public final static int common_signin_btn_text_focus_dark		=	0x7f02012a;
	public final static int common_signin_btn_text_focus_light		=	0x7f02012b;
	public final static int common_signin_btn_text_light		=	0x7f02012c;
	public final static int common_signin_btn_text_normal_dark		=	0x7f02012d;
	public final static int common_signin_btn_text_normal_light		=	0x7f02012e;
	public final static int common_signin_btn_text_pressed_dark		=	0x7f02012f;
	public final static int common_signin_btn_text_pressed_light		=	0x7f020130;
	public final static int divide_detail_info		=	0x7f020131;
	public final static int edittext_youtubeid_color		=	0x7f020132;
	public final static int emergencymeasure_dialog_text		=	0x7f020133;
	/**
	 * Blank final set to 0x7f020134 in the static block, between emergencymeasure_dialog_text at
	 * 0x7f020133 and error_bg_none at 0x7f020135. It follows emergencymeasure_dialog_text because,
	 * at the third character, 'e' sorts before 'p'.
	 */
	public final static int empty_thumbnail;
	public final static int error_bg_none		=	0x7f020135;
	public final static int error_bg_occur		=	0x7f020136;
	public final static int exposure_thumb		=	0x7f020137;
	public final static int exposure_thumb_normal		=	0x7f020138;
	public final static int exposure_thumb_pressed		=	0x7f020139;
	public final static int ic_aux_battery		=	0x7f02013a;
	public final static int ic_blackboxset		=	0x7f02013b;
	public final static int ic_brightness		=	0x7f02013c;
	public final static int ic_camera		=	0x7f02013d;
	public final static int ic_camera_disabled		=	0x7f02013e;
	public final static int ic_camera_normal		=	0x7f02013f;
	public final static int ic_camera_pressed		=	0x7f020140;
	public final static int ic_check_ok		=	0x7f020141;
	public final static int ic_coolant_temperature		=	0x7f020142;
	public final static int ic_delete		=	0x7f020143;
	public final static int ic_detail_info		=	0x7f020144;
	public final static int ic_detail_info_back		=	0x7f020145;
	public final static int ic_detail_info_back_normal		=	0x7f020146;
	public final static int ic_detail_info_back_pressed		=	0x7f020147;
	public final static int ic_distance		=	0x7f020148;
	public final static int ic_down		=	0x7f020149;
	public final static int ic_down_normal		=	0x7f02014a;
	public final static int ic_down_pressed		=	0x7f02014b;
	/**
	 * Blank final assigned 0x7f02014c, which is 0x7f020000 + 332, matching its zero-based position
	 * of 332.
	 */
	public final static int ic_driveguide;
	/**
	 * Placed before ic_eco_drive_off because, after the shared ic_ec, 'h' sorts before 'o'.
	 */
	public final static int ic_echo		=	0x7f02014d;
	public final static int ic_eco_drive_off		=	0x7f02014e;
	public final static int ic_eco_drive_on		=	0x7f02014f;
	public final static int ic_economy_speed		=	0x7f020150;
	public final static int ic_economy_speed_off		=	0x7f020151;
	public final static int ic_economy_speed_on		=	0x7f020152;
	public final static int ic_emergency		=	0x7f020153;
	public final static int ic_emergency_normal		=	0x7f020154;
	public final static int ic_emergency_pressed		=	0x7f020155;
	/**
	 * First of four blank finals, through ic_error_powertrain, that the static block gives
	 * 0x7f020156 to 0x7f020159 in declaration order. ic_fixed_speed_off then continues inline at
	 * 0x7f02015a.
	 */
	public final static int ic_error_body;
	public final static int ic_error_chassis;
	public final static int ic_error_network;
	public final static int ic_error_powertrain;
	public final static int ic_fixed_speed_off		=	0x7f02015a;
	public final static int ic_fixed_speed_on		=	0x7f02015b;
	public final static int ic_folder		=	0x7f02015c;
	public final static int ic_fuel		=	0x7f02015d;
	public final static int ic_fueleco		=	0x7f02015e;
	public final static int ic_fueluse		=	0x7f02015f;
	public final static int ic_harsh_break_off		=	0x7f020160;
	public final static int ic_harsh_break_on		=	0x7f020161;
	public final static int ic_harsh_decel		=	0x7f020162;
	public final static int ic_harsh_decel_off		=	0x7f020163;
	public final static int ic_harsh_decel_on		=	0x7f020164;
	public final static int ic_idle		=	0x7f020165;
	public final static int ic_idle_off		=	0x7f020166;
	public final static int ic_idle_on		=	0x7f020167;
	public final static int ic_idling		=	0x7f020168;
	public final static int ic_idling_off		=	0x7f020169;
	public final static int ic_idling_on		=	0x7f02016a;
	/**
	 * Start of four blank finals, up to and including ic_launcher, which are set to 0x7f02016b
	 * through 0x7f02016e. ic_logo resumes inline at 0x7f02016f.
	 */
	public final static int ic_lamp_green;
	public final static int ic_lamp_normal;
	public final static int ic_lamp_red;
	public final static int ic_launcher;
	public final static int ic_logo		=	0x7f02016f;
	public final static int ic_menu_archive		=	0x7f020170;
	public final static int ic_menu_delete		=	0x7f020171;
	public final static int ic_menu_share		=	0x7f020172;
	public final static int ic_mil		=	0x7f020173;
	/**
	 * This field and ic_my_location are blank finals set to 0x7f020174 and 0x7f020175. They sit
	 * between ic_mil at 0x7f020173 and ic_overspeed at 0x7f020176.
	 */
	public final static int ic_mil_on;
	public final static int ic_my_location;
	public final static int ic_overspeed		=	0x7f020176;
	/**
	 * Blank final set to 0x7f020177. It sorts directly after ic_overspeed because that name is its
	 * prefix, and before ic_overspeed_off because 'b' precedes 'o'.
	 */
	public final static int ic_overspeed_blink;
	public final static int ic_overspeed_off		=	0x7f020178;
	public final static int ic_overspeed_on		=	0x7f020179;
	/**
	 * This field and ic_page_indicator_on are blank finals assigned 0x7f02017a and 0x7f02017b, in
	 * the order they are declared.
	 */
	public final static int ic_page_indicator_off;
	public final static int ic_page_indicator_on;
	public final static int ic_preview_economy_speed		=	0x7f02017c;
	public final static int ic_preview_harsh_decel		=	0x7f02017d;
	public final static int ic_preview_idling		=	0x7f02017e;
	/**
	 * This field and ic_preview_recording are blank finals assigned 0x7f02017f and 0x7f020180.
	 * ic_preview_steady_speed then continues inline at 0x7f020181.
	 */
	public final static int ic_preview_norecord;
	public final static int ic_preview_recording;
	public final static int ic_preview_steady_speed		=	0x7f020181;
	public final static int ic_quit		=	0x7f020182;
	public final static int ic_quit_normal		=	0x7f020183;
	public final static int ic_quit_pressed		=	0x7f020184;
	public final static int ic_reset		=	0x7f020185;
	public final static int ic_settings		=	0x7f020186;
	public final static int ic_share		=	0x7f020187;
	public final static int ic_start		=	0x7f020188;
	public final static int ic_start_normal		=	0x7f020189;
	public final static int ic_start_pressed		=	0x7f02018a;
	public final static int ic_steady_speed		=	0x7f02018b;
	public final static int ic_steady_speed_off		=	0x7f02018c;
	public final static int ic_steady_speed_on		=	0x7f02018d;
	public final static int ic_time		=	0x7f02018e;
	public final static int ic_totaldistance		=	0x7f02018f;
	public final static int ic_totaltime		=	0x7f020190;
	public final static int ic_trip_detail_arrow		=	0x7f020191;
	public final static int ic_trip_detail_diagnosis		=	0x7f020192;
	public final static int ic_trip_detail_fuel_economy		=	0x7f020193;
	public final static int ic_trip_detail_safe_driving		=	0x7f020194;
	public final static int ic_trip_detail_trip		=	0x7f020195;
	public final static int ic_trip_list		=	0x7f020196;
	public final static int ic_trip_list_normal		=	0x7f020197;
	public final static int ic_trip_list_pressed		=	0x7f020198;
	public final static int ic_up		=	0x7f020199;
	public final static int ic_up_normal		=	0x7f02019a;
	public final static int ic_up_pressed		=	0x7f02019b;
	public final static int ic_updown		=	0x7f02019c;
	public final static int ic_updown_disabled		=	0x7f02019d;
	public final static int ic_updown_normal		=	0x7f02019e;
	public final static int ic_updown_pressed		=	0x7f02019f;
	public final static int ic_video_list		=	0x7f0201a0;
	public final static int ic_video_list_normal		=	0x7f0201a1;
	public final static int ic_video_list_pressed		=	0x7f0201a2;
	/**
	 * The ico_ names come after all the ic_ names because, after the shared ic, '_' (0x5F) sorts
	 * before 'o' (0x6F). This run therefore starts at 0x7f0201a3, one past ic_video_list_pressed.
	 */
	public final static int ico_call_d		=	0x7f0201a3;
	public final static int ico_call_n		=	0x7f0201a4;
	public final static int ico_call_p		=	0x7f0201a5;
	public final static int ico_call_s		=	0x7f0201a6;
	public final static int ico_cancel_d		=	0x7f0201a7;
	public final static int ico_cancel_n		=	0x7f0201a8;
	public final static int ico_cancel_p		=	0x7f0201a9;
	public final static int ico_cancel_s		=	0x7f0201aa;
	public final static int ico_eco_blue		=	0x7f0201ab;
	public final static int ico_eco_gray		=	0x7f0201ac;
	public final static int ico_eco_non		=	0x7f0201ad;
	public final static int ico_error_blue		=	0x7f0201ae;
	public final static int ico_error_gray		=	0x7f0201af;
	public final static int ico_error_red		=	0x7f0201b0;
	public final static int ico_idle_gray		=	0x7f0201b1;
	public final static int ico_idle_red		=	0x7f0201b2;
	public final static int ico_overspeed_gry		=	0x7f0201b3;
	public final static int ico_overspeed_red		=	0x7f0201b4;
	public final static int ico_sms_d		=	0x7f0201b5;
	public final static int ico_sms_n		=	0x7f0201b6;
	public final static int ico_sms_p		=	0x7f0201b7;
	public final static int ico_sms_s		=	0x7f0201b8;
	public final static int ico_temp_blue		=	0x7f0201b9;
	public final static int ico_temp_gray		=	0x7f0201ba;
	public final static int ico_temp_red		=	0x7f0201bb;
	public final static int ico_volt_blue		=	0x7f0201bc;
	public final static int ico_volt_gray		=	0x7f0201bd;
	public final static int ico_volt_red		=	0x7f0201be;
	public final static int ico_warning		=	0x7f0201bf;
	public final static int ico_youtube_d		=	0x7f0201c0;
	public final static int ico_youtube_n		=	0x7f0201c1;
	public final static int ico_youtube_p		=	0x7f0201c2;
	public final static int ico_youtube_s		=	0x7f0201c3;
	public final static int img_popup_bottom		=	0x7f0201c4;
	public final static int img_popup_middle		=	0x7f0201c5;
	public final static int img_popup_top		=	0x7f0201c6;
	public final static int lamp_icon_h		=	0x7f0201c7;
	public final static int lamp_icon_l		=	0x7f0201c8;
	public final static int lamp_icon_m		=	0x7f0201c9;
	public final static int marker		=	0x7f0201ca;
	public final static int next_dis		=	0x7f0201cb;
	public final static int next_normal		=	0x7f0201cc;
	public final static int next_press		=	0x7f0201cd;
	/**
	 * This field and page_select are blank finals set to 0x7f0201ce and 0x7f0201cf. They sit
	 * between next_press at 0x7f0201cd and picture_car_error at 0x7f0201d0.
	 */
	public final static int page_non;
	public final static int page_select;
	public final static int picture_car_error		=	0x7f0201d0;
	public final static int picture_car_normal		=	0x7f0201d1;
	public final static int prev_dis		=	0x7f0201d2;
	public final static int prev_normal		=	0x7f0201d3;
	public final static int prev_press		=	0x7f0201d4;
	public final static int public_set_n		=	0x7f0201d5;
	public final static int public_set_p		=	0x7f0201d6;
	public final static int quick_empty_onpreview		=	0x7f0201d7;
	public final static int screen_change_background		=	0x7f0201d8;
	public final static int screen_change_control_n		=	0x7f0201d9;
	public final static int screen_change_control_p		=	0x7f0201da;
	public final static int seekbar_exposure		=	0x7f0201db;
	public final static int seekbar_thumb_exposure		=	0x7f0201dc;
	/**
	 * Blank final, the last one in declaration order, set to 0x7f0201dd. trip_carimg_bg follows
	 * inline at 0x7f0201de.
	 */
	public final static int trip_carimg;
	public final static int trip_carimg_bg		=	0x7f0201de;
	/**
	 * Last id, at position 479 of 480: 0x7f020000 + 0x1df = 0x7f0201df. A field inserted by sort
	 * order ahead of this one would need every later value raised by one to keep the run free of
	 * gaps and duplicates.
	 */
	public final static int txt_primary		=	0x7f0201df;

	static {
		// Assigns each blank final declared above the id that its position calls for; for example,
		// position 67 gives 0x43. No assignment reads another field, so the order of these
		// statements does not change the result. The block runs once, when the class is first
		// initialized.
		abs__list_selector_holo_dark		=	0x7f020043;
		bg_lamp_panel_black		=	0x7f020076;
		bg_lamp_panel_green		=	0x7f020077;
		bg_lamp_panel_orange		=	0x7f020078;
		bg_lamp_panel_red		=	0x7f020079;
		bg_lamp_panel_tellowgreen		=	0x7f02007a;
		bg_lamp_yellow		=	0x7f02007b;
		// Each value here must equal the field's slot in declaration order. For example, giving
		// btn_floating 0x7f0200b9 would make it equal to btn_floating_normal, and two drawables
		// would share one id.
		btn_floating		=	0x7f0200b8;
		btn_obd_dtc_detected		=	0x7f0200c2;
		btn_obd_status		=	0x7f0200c5;
		btn_pause		=	0x7f0200cd;
		btn_play		=	0x7f0200d0;
		empty_thumbnail		=	0x7f020134;
		ic_driveguide		=	0x7f02014c;
		// The four ic_error_ values step by one here because their declarations are adjacent, with
		// no inline field between them.
		ic_error_body		=	0x7f020156;
		ic_error_chassis		=	0x7f020157;
		ic_error_network		=	0x7f020158;
		ic_error_powertrain		=	0x7f020159;
		ic_lamp_green		=	0x7f02016b;
		ic_lamp_normal		=	0x7f02016c;
		ic_lamp_red		=	0x7f02016d;
		// The highest of the four consecutive lamp and launcher values. The next inline id,
		// ic_logo, is one higher at 0x7f02016f.
		ic_launcher		=	0x7f02016e;
		ic_mil_on		=	0x7f020174;
		ic_my_location		=	0x7f020175;
		ic_overspeed_blink		=	0x7f020177;
		ic_page_indicator_off		=	0x7f02017a;
		ic_page_indicator_on		=	0x7f02017b;
		ic_preview_norecord		=	0x7f02017f;
		ic_preview_recording		=	0x7f020180;
		page_non		=	0x7f0201ce;
		page_select		=	0x7f0201cf;
		// Last assignment and the highest value this block sets. Every value assigned here lies
		// between 0x7f020043 and 0x7f0201dd, inside the span covered by the inline values.
		trip_carimg		=	0x7f0201dd;
	}
}
