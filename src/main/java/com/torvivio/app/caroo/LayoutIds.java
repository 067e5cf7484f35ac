/*
 * Gives each named layout a fixed int identifier as a public static final constant, so other code
 * can refer to a layout by name instead of by number. Each value is a compile-time constant, so
 * javac copies it into every class that reads it, and a changed value takes effect there only
 * after those classes are rebuilt. All values share the upper half 0x7f03, and the lower half runs
 * up by one in declaration order from 0x0000 with no gaps, so the last entry, 0x004b, means 76
 * layouts.
 */
package com.torvivio.app.caroo;

public final class LayoutIds {
	/**
	 * The abs__ names form the first run, 0x0000 through 0x0016, and the activity_ names continue
	 * at 0x0017, because entries are listed and numbered in alphabetical order of name rather than
	 * grouped by prefix.
	 */
	public static final int abs__action_bar_home=0x7f030000;
	public static final int abs__action_bar_tab=0x7f030001;
	public static final int abs__action_bar_tab_bar_view=0x7f030002;
	public static final int abs__action_bar_title_item=0x7f030003;
	public static final int abs__action_menu_item_layout=0x7f030004;
	public static final int abs__action_menu_layout=0x7f030005;
	public static final int abs__action_mode_bar=0x7f030006;
	public static final int abs__action_mode_close_item=0x7f030007;
	public static final int abs__activity_chooser_view=0x7f030008;
	public static final int abs__activity_chooser_view_list_item=0x7f030009;
	public static final int abs__dialog_title_holo=0x7f03000a;
	public static final int abs__list_menu_item_checkbox=0x7f03000b;
	public static final int abs__list_menu_item_icon=0x7f03000c;
	public static final int abs__list_menu_item_layout=0x7f03000d;
	public static final int abs__list_menu_item_radio=0x7f03000e;
	public static final int abs__popup_menu_item_layout=0x7f03000f;
	public static final int abs__screen_action_bar=0x7f030010;
	public static final int abs__screen_action_bar_overlay=0x7f030011;
	public static final int abs__screen_simple=0x7f030012;
	public static final int abs__screen_simple_overlay_action_mode=0x7f030013;
	public static final int abs__search_dropdown_item_icons_2line=0x7f030014;
	public static final int abs__search_view=0x7f030015;
	public static final int abs__simple_dropdown_hint=0x7f030016;
	public static final int activity_driving=0x7f030017;
	public static final int activity_driving_detail_info=0x7f030018;
	public static final int activity_general_setting=0x7f030019;
	public static final int activity_intro=0x7f03001a;
	public static final int activity_main=0x7f03001b;
	public static final int activity_setting=0x7f03001c;
	public static final int activity_subtrip=0x7f03001d;
	public static final int activity_trip=0x7f03001e;
	public static final int activity_trip_list=0x7f03001f;
	public static final int activity_video_list=0x7f030020;
	public static final int activity_video_play=0x7f030021;
	public static final int blackbox_full_window=0x7f030022;
	public static final int blackbox_window=0x7f030023;
	public static final int callcontacts_picker_prefdialog=0x7f030024;
	public static final int diagfrag_dtclist_item=0x7f030025;
	public static final int dialog_measure_params=0x7f030026;
	public static final int dtc_page_item=0x7f030027;
	public static final int emergencymeasure_dialog=0x7f030028;
	/**
	 * The two detail pages hold adjacent values, 0x0029 and 0x002a, in the same order as their
	 * page01 and page02 suffixes.
	 */
	public static final int frag_driving_detail_info_page01=0x7f030029;
	public static final int frag_driving_detail_info_page02=0x7f03002a;
	public static final int frag_player_info=0x7f03002b;
	public static final int frag_player_info2=0x7f03002c;
	public static final int frag_player_map=0x7f03002d;
	public static final int frag_player_video=0x7f03002e;
	public static final int frag_trip_detail=0x7f03002f;
	public static final int frag_trip_list=0x7f030030;
	public static final int frag_trip_statistics=0x7f030031;
	public static final int frag_video_list=0x7f030032;
	public static final int heap_log=0x7f030033;
	public static final int preview_togglebutton=0x7f030034;
	/**
	 * The sherlock_ entries sit between preview_togglebutton and smscontacts_picker_prefdialog
	 * because of that alphabetical order, not because they belong with either.
	 */
	public static final int sherlock_spinner_dropdown_item=0x7f030035;
	public static final int sherlock_spinner_item=0x7f030036;
	public static final int smscontacts_picker_prefdialog=0x7f030037;
	public static final int trip_list_item=0x7f030038;
	public static final int trip_main_page=0x7f030039;
	public static final int trip_sub_diag=0x7f03003a;
	public static final int trip_sub_fuel=0x7f03003b;
	public static final int trip_sub_trip=0x7f03003c;
	public static final int video_controller=0x7f03003d;
	public static final int video_list_item=0x7f03003e;
	public static final int widget_pref_auto_off_driving_detect_checkbox=0x7f03003f;
	public static final int widget_pref_auto_on_driving_detect_checkbox=0x7f030040;
	public static final int widget_pref_auto_record_checkbox=0x7f030041;
	/**
	 * The checked and unchecked checkbox layouts are two separate constants with adjacent values,
	 * 0x0042 and 0x0043.
	 */
	public static final int widget_pref_checkbox_checked=0x7f030042;
	public static final int widget_pref_checkbox_unchecked=0x7f030043;
	public static final int widget_pref_credits=0x7f030044;
	public static final int widget_pref_emergency_checkbox=0x7f030045;
	public static final int widget_pref_lowpower_enable_checkbox=0x7f030046;
	public static final int widget_pref_over_speed_warning_checkbox=0x7f030047;
	public static final int widget_pref_usageagreement=0x7f030048;
	public static final int widget_trip_value_meter=0x7f030049;
	public static final int widget_value_meter=0x7f03004a;
	/**
	 * This last entry has the highest value in the class.
	 */
	public static final int youtubeid_picker_prefdialog=0x7f03004b;
}
