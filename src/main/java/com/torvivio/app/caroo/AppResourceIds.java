/*
 * Maps names for the app's strings, settings keys, setting defaults and screen labels to fixed int
 * IDs, for lookup wherever a string resource ID is needed. Every member is a static final int, so
 * the values cannot change once the class is initialized, and the class holds no other state or
 * behaviour. Some fields get their number in their declaration, which makes them compile-time
 * constants. The rest are blank finals that receive their number in the static block at the end.
 * That split decides which names can serve as switch case labels and when class initialization
 * runs.
 */
package com.torvivio.app.caroo;

/**
 * Application string resource IDs.
 */
@SuppressWarnings("unused")
public final class AppResourceIds {
	/**
	 * The abs__ entries use consecutive values from 2131230741 to 2131230755, but the alphabetical
	 * field order does not follow value order. For example, activity_chooser_view_see_all is
	 * 2131230745 and dialog_title_default is 2131230746, although the latter is declared first.
	 * Never infer a neighbour's ID by adding or subtracting one from a field's position in this
	 * list.
	 */
	public static final int abs__action_bar_home_description = 2131230741;
	public static final int abs__action_bar_up_description = 2131230742;
	public static final int abs__action_menu_overflow_description = 2131230743;
	public static final int abs__action_mode_done = 2131230744;
	/**
	 * Because this value is written in the declaration, it is a constant expression. Java copies
	 * it into any class that reads it at compile time, so changing the number here also requires
	 * recompiling every caller that uses it.
	 */
	public static final int abs__activity_chooser_view_dialog_title_default = 2131230746;
	public static final int abs__activity_chooser_view_see_all = 2131230745;
	public static final int abs__activitychooserview_choose_application = 2131230748;
	public static final int abs__searchview_description_clear = 2131230753;
	public static final int abs__searchview_description_query = 2131230752;
	public static final int abs__searchview_description_search = 2131230751;
	public static final int abs__searchview_description_submit = 2131230754;
	public static final int abs__searchview_description_voice = 2131230755;
	/**
	 * This field and abs__shareactionprovider_share_with below have nearly identical names but
	 * different values, 2131230747 and 2131230749. Choosing the wrong one silently loads a
	 * different string rather than failing to compile.
	 */
	public static final int abs__share_action_provider_share_with = 2131230747;
	public static final int abs__shareactionprovider_share_with = 2131230749;
	public static final int abs__shareactionprovider_share_with_application = 2131230750;
	public static final int accel_pedal_position = 2131231221;
	/**
	 * This is a blank final, so it is not a compile-time constant. Its value 2131230962 is set in
	 * the static block, and reading it triggers initialization of the class. It also cannot appear
	 * as a case label: `case AppResourceIds.app_name:` fails to compile, while `case
	 * AppResourceIds.app_version:` compiles.
	 */
	public static final int app_name;
	public static final int app_version = 2131230965;
	/**
	 * The three auth_client entries, 2131230735 to 2131230737, are immediately followed in value
	 * by the three location_client entries, 2131230738 to 2131230740, which are declared much
	 * further down. Together they fill the gap between the sign-in button texts and the abs__
	 * range.
	 */
	public static final int auth_client_availability_notification_title = 2131230735;
	public static final int auth_client_play_services_err_notification_msg = 2131230736;
	public static final int auth_client_requested_by_msg = 2131230737;
	public static final int aux_battery_voltage = 2131231154;
	/**
	 * Blank final, set to 2131231049 in the static block. It sits at the start of a cluster of
	 * neighbouring values for consumption readouts, which continues at instance_fuel_consumption
	 * 2131231050 and instance_fuel_economy 2131231051.
	 */
	public static final int average_fuel_economy;
	public static final int average_speed = 2131231053;
	public static final int baro_pressure = 2131231219;
	/**
	 * The agreement buttons come in pairs assigned later: btn_agree 2131231244 and btn_disagree
	 * 2131231245, then btn_use 2131231247 and btn_nonuse 2131231248. usageagreement_obd 2131231246
	 * sits between the two pairs, so the pairs are not one contiguous run.
	 */
	public static final int btn_agree;
	public static final int btn_auto_focus = 2131231108;
	public static final int btn_back = 2131231102;
	public static final int btn_buy_app;
	public static final int btn_buy_pro_version;
	/**
	 * btn_call 2131231194 and btn_sms 2131231195 come just before msg_title_emergency 2131231196.
	 * These three values therefore form a short run used together by the emergency names.
	 */
	public static final int btn_call = 2131231194;
	public static final int btn_contacts_list = 2131231207;
	public static final int btn_detail_info = 2131231096;
	public static final int btn_disagree;
	public static final int btn_discovering = 2131231020;
	public static final int btn_emergency = 2131231056;
	public static final int btn_nonuse;
	public static final int btn_preview = 2131231099;
	public static final int btn_quit;
	public static final int btn_rating;
	public static final int btn_retry;
	public static final int btn_sms = 2131231195;
	public static final int btn_start = 2131231092;
	public static final int btn_trip_list = 2131231097;
	public static final int btn_use;
	public static final int btn_video_list = 2131231098;
	public static final int btn_view_all;
	public static final int colon = 2131231075;
	/**
	 * The Play services entries occupy 2131230720 through 2131230732, the lowest IDs in the class,
	 * with install_title at 2131230720. The phone and tablet install texts are separate IDs,
	 * 2131230721 and 2131230722, so code choosing between them must pick the field and cannot
	 * derive one from the other.
	 */
	public static final int common_google_play_services_enable_button = 2131230726;
	public static final int common_google_play_services_enable_text = 2131230725;
	public static final int common_google_play_services_enable_title = 2131230724;
	public static final int common_google_play_services_install_button = 2131230723;
	public static final int common_google_play_services_install_text_phone = 2131230721;
	public static final int common_google_play_services_install_text_tablet = 2131230722;
	public static final int common_google_play_services_install_title = 2131230720;
	public static final int common_google_play_services_unknown_issue = 2131230729;
	public static final int common_google_play_services_unsupported_text = 2131230731;
	public static final int common_google_play_services_unsupported_title = 2131230730;
	public static final int common_google_play_services_update_button = 2131230732;
	public static final int common_google_play_services_update_text = 2131230728;
	public static final int common_google_play_services_update_title = 2131230727;
	public static final int common_signin_button_text = 2131230733;
	public static final int common_signin_button_text_long = 2131230734;
	public static final int coolant_temperature = 2131231151;
	public static final int copyright = 2131231093;
	/**
	 * Within the blackbox settings, each default_ field here has a key_ field whose value is
	 * exactly one lower. For example, key_blackbox_enabled is 2131230800 and
	 * default_blackbox_enabled is 2131230801, and key_blackbox_storage is 2131230828 while
	 * default_blackbox_storage is 2131230829. The keys take the even numbers in this block and the
	 * defaults the odd ones, up to 2131230849.
	 */
	public static final int default_blackbox_archive_dir_name;
	/**
	 * One of the few defaults initialized inline, while its neighbours are blank finals. Its
	 * pairing with key_blackbox_audio_enabled still holds: 2131230838 for the key, 2131230839 for
	 * the default.
	 */
	public static final int default_blackbox_audio_enabled = 2131230839;
	public static final int default_blackbox_auto_recording;
	public static final int default_blackbox_color_correct;
	public static final int default_blackbox_dir_name_format;
	public static final int default_blackbox_enabled;
	public static final int default_blackbox_engine_type;
	public static final int default_blackbox_event_autodelete;
	public static final int default_blackbox_event_dir_name;
	public static final int default_blackbox_event_duration;
	public static final int default_blackbox_event_file_prefix;
	public static final int default_blackbox_exposure_extra;
	public static final int default_blackbox_focus_mode;
	public static final int default_blackbox_max_storage_size;
	public static final int default_blackbox_metadata_file_ext;
	public static final int default_blackbox_normal_dir_name;
	public static final int default_blackbox_normal_duration;
	public static final int default_blackbox_normal_file_prefix;
	public static final int default_blackbox_osd_enable;
	public static final int default_blackbox_preview_invisible_onlaunch;
	/**
	 * This name and default_blackbox_preview_invisible_onlaunch two lines up differ only in
	 * spelling but hold separate IDs, 2131230960 and 2131230849. Their keys also differ:
	 * key_blackbox_previewvisivility_onlaunch is 2131230959 and
	 * key_blackbox_preview_invisible_onlaunch is 2131230848. A lookup must use the matching key
	 * and default from the same pair.
	 */
	public static final int default_blackbox_previewvisivility_onlaunch = 2131230960;
	public static final int default_blackbox_sensor_level;
	public static final int default_blackbox_storage;
	public static final int default_blackbox_video_file_ext;
	public static final int default_blackbox_video_file_name_format;
	public static final int default_blackbox_video_quality;
	public static final int default_blackbox_video_resolution;
	/**
	 * This value, 2131231206, and default_smspref_summary, 2131231205, have no key_ counterpart in
	 * this class. They fall in the emergency text range near msg_auto_closing_after 2131231204
	 * rather than in the key and default block.
	 */
	public static final int default_callpref_summary;
	/**
	 * The emergency defaults follow the key-plus-one layout for most entries. For example,
	 * key_emergency is 2131230932 and default_emergency is 2131230933, and
	 * key_emergency_youtubeprivacy is 2131230949 and default_emergency_youtubeprivacy is
	 * 2131230950.
	 */
	public static final int default_emergency;
	public static final int default_emergency_call;
	public static final int default_emergency_call_destnum;
	public static final int default_emergency_defaultaction;
	public static final int default_emergency_sms;
	public static final int default_emergency_sms_destnum;
	/**
	 * This is the exception in the emergency group. key_emergency_sms_msg is 2131230938, but this
	 * default is 2131231209, not 2131230939. Adding one to the key would yield key_emergency_call
	 * instead, so this default must be read by name.
	 */
	public static final int default_emergency_sms_msg;
	public static final int default_emergency_youtube;
	public static final int default_emergency_youtubeid;
	public static final int default_emergency_youtubeprivacy;
	/**
	 * The general defaults continue the key-plus-one layout over 2131230868 to 2131230929. For
	 * example, key_general_auto_off_dialog is 2131230908 and this default is 2131230909.
	 */
	public static final int default_general_auto_off_dialog;
	public static final int default_general_auto_off_driving_detect;
	public static final int default_general_auto_off_driving_detect_engine;
	public static final int default_general_auto_off_driving_detect_obd;
	public static final int default_general_auto_off_driving_detect_power;
	public static final int default_general_auto_on_dialog;
	public static final int default_general_auto_on_driving_connected_obd;
	public static final int default_general_auto_on_driving_detect;
	public static final int default_general_auto_on_driving_detect_gps;
	public static final int default_general_auto_on_driving_detect_obd;
	public static final int default_general_auto_on_driving_detect_power;
	public static final int default_general_auto_recording;
	public static final int default_general_default_language;
	public static final int default_general_floating_button;
	/**
	 * The two low-power enable entries are inline constants while default_general_lowpower_mode is
	 * a blank final. The pairs still step by one: key 2131230916 with default 2131230917, and the
	 * _screen key 2131230914 with default 2131230915.
	 */
	public static final int default_general_lowpower_enable = 2131230917;
	public static final int default_general_lowpower_enable_screen = 2131230915;
	public static final int default_general_lowpower_mode;
	public static final int default_general_over_speed;
	public static final int default_general_over_speed_warning;
	public static final int default_general_quick_launch_app1;
	public static final int default_general_quick_launch_app2;
	public static final int default_general_reverse_screen;
	public static final int default_general_screenon;
	public static final int default_general_unit_distance;
	public static final int default_general_unit_fueleconomy;
	public static final int default_general_unit_temperature;
	public static final int default_general_unit_volume;
	public static final int default_general_unit_weight;
	/**
	 * The location entries run from 2131230784 to 2131230799 in key and default pairs, GPS first
	 * and then network. For example, key_location_gps_min_time is 2131230786 with default
	 * 2131230787, and key_location_net_min_time is 2131230794 with default 2131230795.
	 */
	public static final int default_location_gps_enabled;
	public static final int default_location_gps_min_accuracy;
	public static final int default_location_gps_min_distance;
	public static final int default_location_gps_min_time;
	public static final int default_location_net_enabled;
	public static final int default_location_net_min_accuracy;
	public static final int default_location_net_min_distance;
	public static final int default_location_net_min_time;
	/**
	 * The car defaults occupy 2131230851 to 2131230867, each one above its key. For example,
	 * key_mycar_cylinder_count is 2131230860 and this field is 2131230861.
	 */
	public static final int default_mycar_cylinder_count;
	public static final int default_mycar_enabled;
	public static final int default_mycar_engine_displacement;
	public static final int default_mycar_fuel_type;
	public static final int default_mycar_max_speed;
	public static final int default_mycar_obd_device;
	public static final int default_mycar_obd_secure_connection;
	public static final int default_mycar_official_fuel_economy;
	public static final int default_mycar_volumetric_efficiency;
	/**
	 * The name is used as it stands. Its value 2131230779 lies in the default_option range
	 * 2131230756 to 2131230782, and none of these option defaults has a key_ counterpart in this
	 * class.
	 */
	public static final int default_opion_show_screen_on;
	public static final int default_option_ad_mob;
	public static final int default_option_ad_mob_auto_dismiss;
	public static final int default_option_ad_mob_dismiss_timeout;
	public static final int default_option_ad_mob_full;
	public static final int default_option_ad_mob_full_onfinish;
	public static final int default_option_ad_mob_id;
	public static final int default_option_ad_mob_show_ondriving;
	public static final int default_option_ad_pkv;
	public static final int default_option_ad_pkv_320x100_id;
	public static final int default_option_ad_pkv_560x120_id;
	public static final int default_option_ad_pkv_url;
	/**
	 * These two option defaults are separate from the general ones with similar names. This field
	 * is 2131230774, while default_general_auto_off_driving_detect_engine is 2131230899, and
	 * default_option_auto_on_driving_detect_obd is 2131230773 against
	 * default_general_auto_on_driving_detect_obd 2131230888.
	 */
	public static final int default_option_auto_off_driving_detect_engine;
	public static final int default_option_auto_on_driving_detect_obd;
	public static final int default_option_check_license;
	public static final int default_option_credits;
	public static final int default_option_evaluation;
	public static final int default_option_evaluation_expire_date;
	public static final int default_option_hd_recording;
	public static final int default_option_locationusage_confirm;
	public static final int default_option_log;
	public static final int default_option_rating;
	public static final int default_option_reverse_screen;
	public static final int default_option_show_default_lang;
	public static final int default_option_sns_app;
	public static final int default_option_sns_web;
	public static final int default_option_support_androidwear;
	public static final int default_smspref_summary;
	/**
	 * An inline default with no key_ field of its own. Its value 2131230905 sits between
	 * key_general_screenon 2131230903, default_general_screenon 2131230904 and
	 * key_general_auto_on_dialog 2131230906, so it breaks the key-plus-one run at that point.
	 */
	public static final int default_startstop_auto_recording_withoutclick = 2131230905;
	public static final int default_youtube_summary;
	/**
	 * The driving readout IDs are not adjacent in matching pairs. driving_distance 2131231083,
	 * driving_time 2131231084 and driving_distance_obd 2131231085 are consecutive, but
	 * driving_time_obd jumps to 2131231185.
	 */
	public static final int driving_distance = 2131231083;
	public static final int driving_distance_obd = 2131231085;
	public static final int driving_statistics_startenddate = 2131231252;
	public static final int driving_statistics_title = 2131231251;
	public static final int driving_time = 2131231084;
	public static final int driving_time_obd = 2131231185;
	public static final int economy_speed_time = 2131231158;
	/**
	 * The empty-value placeholders are split between forms. empty_hmmss_value 2131231089 is
	 * inline, while empty_mmss_value 2131231090, empty_float_value 2131231091 and empty_int_value
	 * 2131231094 are set in the static block.
	 */
	public static final int empty_float_value;
	public static final int empty_hmmss_value = 2131231089;
	public static final int empty_int_value;
	public static final int empty_mmss_value;
	/**
	 * The OBD reading labels run consecutively: engine_rpm 2131231150, coolant_temperature
	 * 2131231151, mil 2131231152, engine_load 2131231153 and aux_battery_voltage 2131231154. The
	 * harsh acceleration and deceleration counts follow at 2131231155 and 2131231156.
	 */
	public static final int engine_load = 2131231153;
	public static final int engine_rpm = 2131231150;
	public static final int file_size;
	public static final int fuel_cut_time = 2131231157;
	public static final int fuel_level_input = 2131231220;
	public static final int gps_off_toast;
	public static final int harsh_accel_count = 2131231155;
	public static final int harsh_decel_count = 2131231156;
	public static final int highest_speed = 2131231146;
	public static final int idling_time = 2131231148;
	public static final int info_driving_distance = 2131231100;
	public static final int info_driving_time = 2131231101;
	public static final int input_text_message = 2131231208;
	/**
	 * The instant and total fuel and CO2 labels interleave with average_speed. The order by value
	 * is instance_fuel_consumption 2131231050, instance_fuel_economy 2131231051,
	 * total_fuel_consumption 2131231052, average_speed 2131231053, instance_co2_emission
	 * 2131231054 and total_co2_emission 2131231055.
	 */
	public static final int instance_co2_emission;
	public static final int instance_fuel_consumption;
	public static final int instance_fuel_economy;
	/**
	 * The key_ fields are all blank finals except a handful set inline. Being blank finals, they
	 * cannot be used as switch case labels, so code that branches on one of these IDs needs
	 * if/else comparisons instead of a switch.
	 */
	public static final int key_appinfo_settings;
	public static final int key_appinfo_usageagreement;
	public static final int key_appinfo_version;
	public static final int key_blackbox_archive_dir_name;
	public static final int key_blackbox_audio_enabled;
	public static final int key_blackbox_auto_recording;
	public static final int key_blackbox_color_correct;
	public static final int key_blackbox_dir_name_format;
	public static final int key_blackbox_enabled;
	public static final int key_blackbox_engine_type;
	public static final int key_blackbox_event_autodelete;
	public static final int key_blackbox_event_dir_name;
	public static final int key_blackbox_event_duration;
	public static final int key_blackbox_event_file_prefix;
	public static final int key_blackbox_exposure_extra;
	public static final int key_blackbox_focus_mode;
	public static final int key_blackbox_max_storage_size;
	public static final int key_blackbox_metadata_file_ext;
	public static final int key_blackbox_normal_dir_name;
	public static final int key_blackbox_normal_duration;
	public static final int key_blackbox_normal_file_prefix;
	public static final int key_blackbox_osd_enable;
	public static final int key_blackbox_preview_invisible_onlaunch;
	/**
	 * Inline, unlike the other blackbox keys. It therefore can be a case label and is copied into
	 * callers at compile time, while its sibling key_blackbox_preview_invisible_onlaunch cannot
	 * and is read at run time.
	 */
	public static final int key_blackbox_previewvisivility_onlaunch = 2131230959;
	public static final int key_blackbox_sensor_level;
	public static final int key_blackbox_settings;
	public static final int key_blackbox_storage;
	public static final int key_blackbox_video_file_ext;
	public static final int key_blackbox_video_file_name_format;
	public static final int key_blackbox_video_quality;
	public static final int key_blackbox_video_resolution;
	public static final int key_emergency;
	public static final int key_emergency_call;
	public static final int key_emergency_call_destnum;
	public static final int key_emergency_defaultaction;
	/**
	 * The _settings keys form their own run: key_blackbox_settings 2131230951, key_mycar_settings
	 * 2131230952, key_general_settings 2131230953, key_appinfo_settings 2131230954,
	 * key_emergency_settings 2131230955 and key_startstop_settings 2131230956.
	 * key_emergency_screen, at 2131230931, sits just before key_emergency at 2131230932.
	 */
	public static final int key_emergency_screen = 2131230931;
	public static final int key_emergency_settings = 2131230955;
	public static final int key_emergency_sms;
	public static final int key_emergency_sms_destnum;
	public static final int key_emergency_sms_msg;
	public static final int key_emergency_youtube;
	public static final int key_emergency_youtubeid;
	public static final int key_emergency_youtubeprivacy;
	public static final int key_general_auto_off_dialog;
	public static final int key_general_auto_off_driving_detect;
	public static final int key_general_auto_off_driving_detect_engine;
	public static final int key_general_auto_off_driving_detect_obd;
	public static final int key_general_auto_off_driving_detect_power;
	/**
	 * The key_*_screen entries here and below have no default_ counterpart, so their values break
	 * the even-odd pairing. For example, key_general_auto_off_driving_detect_screen is 2131230891,
	 * immediately before key_general_auto_off_driving_detect at 2131230892.
	 */
	public static final int key_general_auto_off_driving_detect_screen;
	public static final int key_general_auto_on_dialog;
	public static final int key_general_auto_on_driving_connected_obd;
	public static final int key_general_auto_on_driving_detect;
	public static final int key_general_auto_on_driving_detect_gps;
	public static final int key_general_auto_on_driving_detect_obd;
	public static final int key_general_auto_on_driving_detect_power;
	public static final int key_general_auto_on_driving_detect_screen;
	public static final int key_general_auto_recording;
	/**
	 * Inline, while key_general_auto_recording on the next non-screen line is a blank final. The
	 * three values are consecutive: this screen key 2131230900, the key 2131230901 and
	 * default_general_auto_recording 2131230902.
	 */
	public static final int key_general_auto_recording_screen = 2131230900;
	public static final int key_general_default_language;
	public static final int key_general_floating_button;
	public static final int key_general_lowpower_enable = 2131230916;
	public static final int key_general_lowpower_enable_screen = 2131230914;
	public static final int key_general_lowpower_mode;
	public static final int key_general_over_speed;
	public static final int key_general_over_speed_warning;
	public static final int key_general_over_speed_warning_screen;
	public static final int key_general_quick_launch_app1;
	public static final int key_general_quick_launch_app2;
	public static final int key_general_reverse_screen;
	public static final int key_general_screenon;
	public static final int key_general_settings;
	public static final int key_general_unit_distance;
	public static final int key_general_unit_fueleconomy;
	public static final int key_general_unit_temperature;
	public static final int key_general_unit_volume;
	public static final int key_general_unit_weight;
	public static final int key_location_gps_enabled;
	public static final int key_location_gps_min_accuracy;
	public static final int key_location_gps_min_distance;
	public static final int key_location_gps_min_time;
	public static final int key_location_net_enabled;
	public static final int key_location_net_min_accuracy;
	public static final int key_location_net_min_distance;
	public static final int key_location_net_min_time;
	public static final int key_mycar_cylinder_count;
	public static final int key_mycar_enabled;
	public static final int key_mycar_engine_displacement;
	public static final int key_mycar_fuel_type;
	public static final int key_mycar_max_speed;
	public static final int key_mycar_obd_device;
	public static final int key_mycar_obd_secure_connection;
	public static final int key_mycar_official_fuel_economy;
	public static final int key_mycar_settings;
	public static final int key_mycar_volumetric_efficiency;
	/**
	 * key_options is 2131230961 and is immediately followed in value by app_name 2131230962,
	 * msg_starting_record 2131230963, msg_recording 2131230964 and app_version 2131230965. A
	 * value's neighbours can therefore belong to unrelated groups.
	 */
	public static final int key_options;
	public static final int key_startstop_settings;
	public static final int key_workspace_name;
	/**
	 * These three inline values, 2131230738 to 2131230740, continue straight from the auth_client
	 * run declared higher up.
	 */
	public static final int location_client_ulr_inactive_age_under_13 = 2131230738;
	public static final int location_client_ulr_inactive_age_unknown = 2131230739;
	public static final int location_client_ulr_inactive_unknown_restriction = 2131230740;
	/**
	 * The menu IDs are not contiguous: menu_unselect_all 2131231065, menu_select_all 2131231066,
	 * menu_delete 2131231067, menu_select_option 2131231068, menu_archive 2131231072 and
	 * menu_share 2131231079. Other labels fill the gaps, such as option_delete_video at
	 * 2131231069.
	 */
	public static final int menu_archive = 2131231072;
	public static final int menu_delete = 2131231067;
	public static final int menu_select_all = 2131231066;
	public static final int menu_select_option = 2131231068;
	public static final int menu_share = 2131231079;
	public static final int menu_unselect_all = 2131231065;
	public static final int mil = 2131231152;
	public static final int minute;
	public static final int msg_auto_changeview;
	public static final int msg_auto_closing_after;
	public static final int msg_auto_finishing;
	public static final int msg_auto_finishing_after;
	public static final int msg_auto_finishing_toast;
	public static final int msg_auto_recording;
	public static final int msg_auto_recording_after;
	/**
	 * The auto-recording and auto-finishing messages share the run 2131231008 to 2131231013. This
	 * is the only one of them written inline; the others, such as msg_auto_recording 2131231008,
	 * are set in the static block.
	 */
	public static final int msg_auto_recording_toast = 2131231012;
	public static final int msg_back_key_pressed;
	public static final int msg_blackbox_error;
	public static final int msg_blackbox_stalled;
	public static final int msg_cannot_open_camera;
	public static final int msg_cannot_share_folder;
	public static final int msg_checking_address;
	public static final int msg_copy_video_to_archive;
	public static final int msg_crash;
	public static final int msg_delete_trip;
	public static final int msg_delete_video;
	/**
	 * Inline, at 2131231203, inside the emergency message range. That range starts at
	 * msg_title_emergency 2131231196, continues through msg_smssent_ok 2131231199 and
	 * msg_notready_sms 2131231202, and ends at msg_auto_closing_after 2131231204.
	 */
	public static final int msg_destnum_formaterror = 2131231203;
	public static final int msg_dont_show_again;
	public static final int msg_empty_trip;
	public static final int msg_empty_video;
	public static final int msg_emptycalldest_notice;
	public static final int msg_emptysmsdest_notice;
	public static final int msg_expired;
	public static final int msg_external_storage_changed;
	public static final int msg_google_play_service_update;
	public static final int msg_gps_warning_kitkat;
	public static final int msg_loading;
	public static final int msg_log2mail;
	public static final int msg_need_to_settings = 2131231164;
	public static final int msg_no_address;
	/**
	 * msg_no_bounded_device 2131230966 and msg_no_bounded_device2 2131231210 are separate IDs far
	 * apart in value, and only the first is a compile-time constant.
	 */
	public static final int msg_no_bounded_device = 2131230966;
	public static final int msg_no_bounded_device2;
	public static final int msg_no_dtc = 2131231095;
	public static final int msg_no_sdcard;
	public static final int msg_not_supported_feature;
	public static final int msg_not_tested;
	public static final int msg_notice_blackbox_color_correction;
	public static final int msg_notready_call;
	public static final int msg_notready_sms;
	public static final int msg_on_sensor_event;
	public static final int msg_on_user_event;
	public static final int msg_quit;
	public static final int msg_rating;
	public static final int msg_recording = 2131230964;
	public static final int msg_register_quick_launch_app;
	public static final int msg_request_gps;
	public static final int msg_running;
	public static final int msg_screen_orientation_not_supported = 2131231162;
	public static final int msg_selected;
	public static final int msg_smssent_fail;
	public static final int msg_smssent_ok;
	public static final int msg_starting_record = 2131230963;
	/**
	 * msg_title_emergency is inline while the emergency notices it leads, such as
	 * msg_emptycalldest_notice 2131231197 and msg_emptysmsdest_notice 2131231198, are set in the
	 * static block.
	 */
	public static final int msg_title_emergency = 2131231196;
	public static final int msg_trip_statistics_reset;
	public static final int msg_unlicensed;
	public static final int msg_unlicensed_retry;
	public static final int msg_wait_for;
	/**
	 * noerr 2131231256 sits between tab_diag 2131231255 and title_trip_statistics_reset
	 * 2131231257. Its value alone says nothing about which screen uses it.
	 */
	public static final int noerr = 2131231256;
	public static final int option_delete_video = 2131231069;
	public static final int over_speed_time = 2131231149;
	/**
	 * The lamp labels are consecutive but not in alphabetical order by value. accdec is
	 * 2131231137, ecodriving 2131231138, overspeed 2131231139, idling 2131231140 and trouble
	 * 2131231141.
	 */
	public static final int player_lamp_accdec = 2131231137;
	public static final int player_lamp_ecodriving = 2131231138;
	public static final int player_lamp_idling = 2131231140;
	public static final int player_lamp_overspeed = 2131231139;
	public static final int player_lamp_trouble = 2131231141;
	/**
	 * The category titles run video 2131231232, record 2131231233 and sensor 2131231234, which is
	 * the reverse of their declaration order for the first two.
	 */
	public static final int record_setting_category_title = 2131231233;
	public static final int sensor_setting_category_title = 2131231234;
	public static final int settings_appinfo_support_sns = 2131231167;
	public static final int settings_appinfo_usageagreement;
	public static final int settings_appinfo_usageagreement_title;
	/**
	 * The title and summary IDs do not keep a fixed offset. For audio_enabled the summary is
	 * 2131230996, one below the title 2131230997. For auto_recording the summary is 2131231270,
	 * one above the title 2131231269. Each must be referenced by name.
	 */
	public static final int settings_blackbox_audio_enabled = 2131230997;
	public static final int settings_blackbox_audio_enabled_summary = 2131230996;
	public static final int settings_blackbox_auto_recording = 2131231269;
	public static final int settings_blackbox_auto_recording_summary = 2131231270;
	public static final int settings_blackbox_color_correct = 2131231047;
	public static final int settings_blackbox_color_correct_summary = 2131231046;
	/**
	 * This title is a blank final set to 2131230990, while its summary just below is inline at
	 * 2131230991. Only the summary can serve as a case label.
	 */
	public static final int settings_blackbox_enabled;
	public static final int settings_blackbox_enabled_summary = 2131230991;
	public static final int settings_blackbox_engine_type = 2131231044;
	public static final int settings_blackbox_event_autodelete = 2131231231;
	public static final int settings_blackbox_max_storage_size = 2131230993;
	public static final int settings_blackbox_normal_duration = 2131231110;
	public static final int settings_blackbox_preview_invisible_onlaunch = 2131231279;
	public static final int settings_blackbox_preview_invisible_onlaunch_summary = 2131231278;
	public static final int settings_blackbox_sensor_level = 2131230998;
	public static final int settings_blackbox_storage = 2131230992;
	public static final int settings_blackbox_storage_summary;
	public static final int settings_blackbox_video_quality = 2131230995;
	public static final int settings_blackbox_video_resolution = 2131230994;
	public static final int settings_emergency_call = 2131231189;
	public static final int settings_emergency_defaultaction = 2131231190;
	/**
	 * The default-action choices run call 2131231191, sms 2131231192 and cancel 2131231193, but
	 * youtube is 2131231238. Code that iterates the choices cannot step through consecutive IDs.
	 */
	public static final int settings_emergency_defaultaction_call;
	public static final int settings_emergency_defaultaction_cancel;
	public static final int settings_emergency_defaultaction_sms;
	public static final int settings_emergency_defaultaction_youtube;
	public static final int settings_emergency_sms = 2131231188;
	public static final int settings_emergency_youtube = 2131231237;
	/**
	 * The YouTube privacy labels are in the order public 2131231239, unlisted 2131231240, private
	 * 2131231241, with the privacysetting label at 2131231242.
	 */
	public static final int settings_emergency_youtube_privacyprivate;
	public static final int settings_emergency_youtube_privacypublic;
	public static final int settings_emergency_youtube_privacysetting;
	public static final int settings_emergency_youtube_privacyunlisted;
	/**
	 * The fuel type labels count down against their declaration order: lpg 2131230987, gasoline
	 * 2131230988 and diesel 2131230989.
	 */
	public static final int settings_fuel_type_diesel;
	public static final int settings_fuel_type_gasoline;
	public static final int settings_fuel_type_lpg;
	/**
	 * The three dialog titles run off 2131231222, onoff 2131231223 and on 2131231224. Their
	 * summaries use a different order: onoff 2131231225, off 2131231226 and on 2131231227.
	 */
	public static final int settings_general_auto_off_dialog = 2131231222;
	public static final int settings_general_auto_off_dialog_summary = 2131231226;
	public static final int settings_general_auto_off_driving_detect = 2131231004;
	public static final int settings_general_auto_off_driving_detect_engine = 2131231033;
	public static final int settings_general_auto_off_driving_detect_engine_summary = 2131231036;
	public static final int settings_general_auto_off_driving_detect_obd = 2131231215;
	public static final int settings_general_auto_off_driving_detect_obd_summary = 2131231216;
	public static final int settings_general_auto_off_driving_detect_power = 2131231006;
	public static final int settings_general_auto_off_driving_detect_power_summary = 2131231037;
	public static final int settings_general_auto_off_driving_detect_summary = 2131231003;
	public static final int settings_general_auto_on_dialog = 2131231224;
	public static final int settings_general_auto_on_dialog_summary = 2131231227;
	public static final int settings_general_auto_on_driving_detect = 2131231001;
	/**
	 * The summary for this option, 2131231213, is one below its title, 2131231214. No key_ field
	 * in this class uses the engine_on name.
	 */
	public static final int settings_general_auto_on_driving_detect_engine_on = 2131231214;
	public static final int settings_general_auto_on_driving_detect_engine_on_summary = 2131231213;
	public static final int settings_general_auto_on_driving_detect_gps = 2131231007;
	public static final int settings_general_auto_on_driving_detect_gps_summary = 2131231038;
	public static final int settings_general_auto_on_driving_detect_obd = 2131231034;
	public static final int settings_general_auto_on_driving_detect_obd_summary = 2131231039;
	public static final int settings_general_auto_on_driving_detect_power = 2131231005;
	public static final int settings_general_auto_on_driving_detect_power_summary = 2131231035;
	public static final int settings_general_auto_on_driving_detect_summary = 2131231002;
	public static final int settings_general_auto_onoff_dialog = 2131231223;
	public static final int settings_general_auto_onoff_dialog_summary = 2131231225;
	public static final int settings_general_auto_recording = 2131230999;
	public static final int settings_general_auto_recording_summary = 2131231000;
	public static final int settings_general_default_language = 2131231218;
	public static final int settings_general_floating_button = 2131231184;
	public static final int settings_general_floating_button_summary = 2131231183;
	/**
	 * The low-power mode choices are always 2131231275, auto 2131231276 and off 2131231277, just
	 * after the title at 2131231274. All three choices are blank finals and the title is inline.
	 */
	public static final int settings_general_lowpower_mode_always;
	public static final int settings_general_lowpower_mode_auto;
	public static final int settings_general_lowpower_mode_off;
	public static final int settings_general_lowpower_mode_title = 2131231274;
	public static final int settings_general_over_speed_warning = 2131231181;
	public static final int settings_general_over_speed_warning_min = 2131231182;
	public static final int settings_general_over_speed_warning_summary = 2131231180;
	public static final int settings_general_quick_launch_app1 = 2131231018;
	public static final int settings_general_quick_launch_app2 = 2131231019;
	public static final int settings_general_quick_launch_app_summary;
	public static final int settings_general_quick_launch_none;
	public static final int settings_general_reverse_screen = 2131231173;
	public static final int settings_general_reverse_screen_summary = 2131231174;
	/**
	 * The unit section title and summary are 2131231132 and 2131231131. The per-unit settings
	 * titles sit lower, from 2131231113 for volume to 2131231117 for temperature.
	 */
	public static final int settings_general_unit = 2131231132;
	public static final int settings_general_unit_distance = 2131231114;
	public static final int settings_general_unit_fueleconomy = 2131231115;
	public static final int settings_general_unit_summary = 2131231131;
	public static final int settings_general_unit_temperature = 2131231117;
	public static final int settings_general_unit_volume = 2131231113;
	public static final int settings_general_unit_weight = 2131231116;
	public static final int settings_media_codec;
	public static final int settings_media_recorder;
	public static final int settings_mycar_cylinder_count = 2131230980;
	public static final int settings_mycar_enabled = 2131230984;
	public static final int settings_mycar_enabled_summary = 2131230983;
	public static final int settings_mycar_engine_displacement = 2131230981;
	public static final int settings_mycar_fuel_type = 2131230982;
	public static final int settings_mycar_max_speed = 2131231176;
	public static final int settings_mycar_obd_device;
	public static final int settings_mycar_obd_device_summary = 2131230986;
	public static final int settings_mycar_obd_secure_connection = 2131231211;
	public static final int settings_mycar_obd_secure_connection_summary = 2131231212;
	public static final int settings_mycar_official_fuel_economy = 2131230979;
	public static final int settings_mycar_volumetric_efficiency = 2131231016;
	/**
	 * The sensor level labels do not follow level order. very_high is 2131230970, very_low
	 * 2131230971, high 2131230972, normal 2131230973, low 2131230974, and off is far away at
	 * 2131231109.
	 */
	public static final int settings_sensor_level_high;
	public static final int settings_sensor_level_low;
	public static final int settings_sensor_level_normal;
	public static final int settings_sensor_level_off;
	public static final int settings_sensor_level_very_high;
	public static final int settings_sensor_level_very_low;
	/**
	 * The storage choices are internal 2131230967, external 2131230968 and full 2131230969. They
	 * sit just after app_version at 2131230965 and msg_no_bounded_device at 2131230966.
	 */
	public static final int settings_storage_external;
	public static final int settings_storage_full;
	public static final int settings_storage_internal;
	public static final int settings_summary_emergency = 2131231187;
	public static final int settings_title_appinfo = 2131230978;
	public static final int settings_title_blackbox = 2131230976;
	public static final int settings_title_emergency = 2131231186;
	public static final int settings_title_general = 2131230975;
	public static final int settings_title_mycar = 2131230977;
	public static final int settings_title_startstop = 2131231230;
	/**
	 * The unit labels fill 2131231118 to 2131231130 in an order unrelated to declaration. For
	 * example, settings_unit_mile is 2131231118 and settings_unit_imperial_mpg is 2131231130.
	 */
	public static final int settings_unit_celsius;
	public static final int settings_unit_fahrenheit;
	public static final int settings_unit_gallon;
	public static final int settings_unit_imperial_gallon;
	public static final int settings_unit_imperial_mpg;
	public static final int settings_unit_kilogram;
	public static final int settings_unit_kilometer;
	public static final int settings_unit_kpl;
	public static final int settings_unit_liter;
	public static final int settings_unit_liters_per_100km;
	public static final int settings_unit_mile;
	public static final int settings_unit_mpg;
	public static final int settings_unit_pound;
	/**
	 * The quality labels run normal 2131231040, fine 2131231041 and super_fine 2131231042. They
	 * are followed by settings_media_recorder 2131231043, settings_blackbox_engine_type 2131231044
	 * and settings_media_codec 2131231045.
	 */
	public static final int settings_video_quality_fine;
	public static final int settings_video_quality_normal;
	public static final int settings_video_quality_super_fine;
	public static final int speed = 2131231147;
	public static final int subtitle_diagnosis = 2131231142;
	public static final int subtitle_fuel_economy = 2131231145;
	public static final int subtitle_safe_driving = 2131231143;
	public static final int subtitle_trip = 2131231144;
	public static final int summary_settings_general_screenon = 2131231273;
	/**
	 * The tab labels run trip 2131231253, fuel 2131231254 and diag 2131231255, which is the
	 * reverse of their alphabetical declaration order.
	 */
	public static final int tab_diag;
	public static final int tab_fuel;
	public static final int tab_trip;
	/**
	 * The video list titles run archive 2131231059, event 2131231060 and normal 2131231061.
	 * title_video_list 2131231062 and title_video_play 2131231063 follow, and both of those are
	 * inline.
	 */
	public static final int title_archive_video_list;
	public static final int title_copy_video_to_archive;
	public static final int title_crash;
	public static final int title_delete_trip;
	public static final int title_delete_video;
	public static final int title_event_video_list;
	public static final int title_gps_warning;
	public static final int title_gps_warning_kitkat;
	public static final int title_log2mail;
	public static final int title_normal_video_list;
	public static final int title_notice;
	public static final int title_pro_version;
	public static final int title_quit;
	public static final int title_rating;
	public static final int title_settings = 2131231058;
	public static final int title_settings_general_screenon = 2131231272;
	public static final int title_share_video;
	public static final int title_trip_list;
	public static final int title_trip_reset = 2131231268;
	public static final int title_trip_statistics;
	public static final int title_trip_statistics_reset;
	public static final int title_unlicensed;
	public static final int title_video_list = 2131231062;
	public static final int title_video_play = 2131231063;
	public static final int total_co2_emission;
	public static final int total_fuel_consumption;
	public static final int usageagreement_blackbox;
	public static final int usageagreement_obd;
	public static final int video_resolution;
	public static final int video_setting_category_title = 2131231232;
	public static final int workspace;
	/**
	 * The upload messages are consecutive from youtube_upload 2131231262 through initiation
	 * 2131231263, in_progress 2131231264, completed 2131231265, failed 2131231266 and retry
	 * 2131231267. Only failed and retry are inline constants.
	 */
	public static final int youtube_upload;
	public static final int youtube_upload_completed;
	public static final int youtube_upload_failed = 2131231266;
	public static final int youtube_upload_in_progress;
	public static final int youtube_upload_initiation;
	public static final int youtube_upload_retry = 2131231267;

	static {
		// The static block runs once, when the class is first initialized. That happens on the
		// first read of any blank final, but not on a read of an inline constant. Java requires
		// each blank final above to be assigned exactly once here. Dropping a line, or assigning a
		// field that already has an initializer, is a compile error.
		app_name = 2131230962;
		average_fuel_economy = 2131231049;
		btn_agree = 2131231244;
		btn_buy_app = 2131231024;
		btn_buy_pro_version = 2131231169;
		btn_disagree = 2131231245;
		btn_nonuse = 2131231248;
		btn_quit = 2131231023;
		btn_rating = 2131231025;
		btn_retry = 2131231022;
		btn_use = 2131231247;
		btn_view_all = 2131231217;
		// The blackbox defaults set here keep the key-plus-one rule with the keys assigned further
		// down. For example, default_blackbox_archive_dir_name 2131230811 matches
		// key_blackbox_archive_dir_name 2131230810.
		default_blackbox_archive_dir_name = 2131230811;
		default_blackbox_auto_recording = 2131230958;
		default_blackbox_color_correct = 2131230805;
		default_blackbox_dir_name_format = 2131230821;
		default_blackbox_enabled = 2131230801;
		default_blackbox_engine_type = 2131230803;
		default_blackbox_event_autodelete = 2131230845;
		default_blackbox_event_dir_name = 2131230809;
		default_blackbox_event_duration = 2131230815;
		default_blackbox_event_file_prefix = 2131230819;
		default_blackbox_exposure_extra = 2131230843;
		default_blackbox_focus_mode = 2131230841;
		default_blackbox_max_storage_size = 2131230831;
		default_blackbox_metadata_file_ext = 2131230827;
		default_blackbox_normal_dir_name = 2131230807;
		default_blackbox_normal_duration = 2131230813;
		default_blackbox_normal_file_prefix = 2131230817;
		default_blackbox_osd_enable = 2131230847;
		default_blackbox_preview_invisible_onlaunch = 2131230849;
		default_blackbox_sensor_level = 2131230837;
		default_blackbox_storage = 2131230829;
		default_blackbox_video_file_ext = 2131230825;
		default_blackbox_video_file_name_format = 2131230823;
		default_blackbox_video_quality = 2131230835;
		default_blackbox_video_resolution = 2131230833;
		default_callpref_summary = 2131231206;
		// As in the declarations, the emergency defaults are one above their keys, except
		// default_emergency_sms_msg at 2131231209.
		default_emergency = 2131230933;
		default_emergency_call = 2131230940;
		default_emergency_call_destnum = 2131230942;
		default_emergency_defaultaction = 2131230944;
		default_emergency_sms = 2131230935;
		default_emergency_sms_destnum = 2131230937;
		default_emergency_sms_msg = 2131231209;
		default_emergency_youtube = 2131230946;
		default_emergency_youtubeid = 2131230948;
		default_emergency_youtubeprivacy = 2131230950;
		default_general_auto_off_dialog = 2131230909;
		default_general_auto_off_driving_detect = 2131230893;
		default_general_auto_off_driving_detect_engine = 2131230899;
		default_general_auto_off_driving_detect_obd = 2131230897;
		default_general_auto_off_driving_detect_power = 2131230895;
		default_general_auto_on_dialog = 2131230907;
		default_general_auto_on_driving_connected_obd = 2131230890;
		default_general_auto_on_driving_detect = 2131230882;
		default_general_auto_on_driving_detect_gps = 2131230886;
		default_general_auto_on_driving_detect_obd = 2131230888;
		default_general_auto_on_driving_detect_power = 2131230884;
		default_general_auto_recording = 2131230902;
		default_general_default_language = 2131230928;
		default_general_floating_button = 2131230926;
		default_general_lowpower_mode = 2131230919;
		default_general_over_speed = 2131230924;
		default_general_over_speed_warning = 2131230922;
		default_general_quick_launch_app1 = 2131230911;
		default_general_quick_launch_app2 = 2131230913;
		default_general_reverse_screen = 2131230869;
		default_general_screenon = 2131230904;
		default_general_unit_distance = 2131230871;
		default_general_unit_fueleconomy = 2131230875;
		default_general_unit_temperature = 2131230877;
		default_general_unit_volume = 2131230873;
		default_general_unit_weight = 2131230879;
		// The location defaults are odd values from 2131230785 to 2131230799. Each is one above
		// its key, which is assigned in the key section below.
		default_location_gps_enabled = 2131230785;
		default_location_gps_min_accuracy = 2131230791;
		default_location_gps_min_distance = 2131230789;
		default_location_gps_min_time = 2131230787;
		default_location_net_enabled = 2131230793;
		default_location_net_min_accuracy = 2131230799;
		default_location_net_min_distance = 2131230797;
		default_location_net_min_time = 2131230795;
		default_mycar_cylinder_count = 2131230861;
		default_mycar_enabled = 2131230851;
		default_mycar_engine_displacement = 2131230857;
		default_mycar_fuel_type = 2131230855;
		default_mycar_max_speed = 2131230863;
		default_mycar_obd_device = 2131230853;
		default_mycar_obd_secure_connection = 2131230867;
		default_mycar_official_fuel_economy = 2131230865;
		default_mycar_volumetric_efficiency = 2131230859;
		default_opion_show_screen_on = 2131230779;
		// The ad-related option defaults fill 2131230764 to 2131230772 and also include 2131230778
		// and 2131230781. These values are interleaved with other option defaults, such as
		// default_option_credits at 2131230760.
		default_option_ad_mob = 2131230768;
		default_option_ad_mob_auto_dismiss = 2131230771;
		default_option_ad_mob_dismiss_timeout = 2131230772;
		default_option_ad_mob_full = 2131230769;
		default_option_ad_mob_full_onfinish = 2131230781;
		default_option_ad_mob_id = 2131230770;
		default_option_ad_mob_show_ondriving = 2131230778;
		default_option_ad_pkv = 2131230764;
		default_option_ad_pkv_320x100_id = 2131230766;
		default_option_ad_pkv_560x120_id = 2131230767;
		default_option_ad_pkv_url = 2131230765;
		default_option_auto_off_driving_detect_engine = 2131230774;
		default_option_auto_on_driving_detect_obd = 2131230773;
		default_option_check_license = 2131230761;
		default_option_credits = 2131230760;
		default_option_evaluation = 2131230756;
		default_option_evaluation_expire_date = 2131230757;
		default_option_hd_recording = 2131230762;
		default_option_locationusage_confirm = 2131230777;
		default_option_log = 2131230758;
		default_option_rating = 2131230759;
		default_option_reverse_screen = 2131230763;
		default_option_show_default_lang = 2131230780;
		default_option_sns_app = 2131230775;
		default_option_sns_web = 2131230776;
		default_option_support_androidwear = 2131230782;
		default_smspref_summary = 2131231205;
		default_youtube_summary = 2131231243;
		empty_float_value = 2131231091;
		empty_int_value = 2131231094;
		empty_mmss_value = 2131231090;
		file_size = 2131231104;
		gps_off_toast = 2131231261;
		instance_co2_emission = 2131231054;
		instance_fuel_consumption = 2131231050;
		instance_fuel_economy = 2131231051;
		// The key assignments start here. Their values should be read together with the default
		// assignments above; for example, key_general_lowpower_mode 2131230918 pairs with
		// default_general_lowpower_mode 2131230919.
		key_appinfo_settings = 2131230954;
		key_appinfo_usageagreement = 2131230930;
		key_appinfo_version = 2131230929;
		key_blackbox_archive_dir_name = 2131230810;
		key_blackbox_audio_enabled = 2131230838;
		key_blackbox_auto_recording = 2131230957;
		key_blackbox_color_correct = 2131230804;
		key_blackbox_dir_name_format = 2131230820;
		key_blackbox_enabled = 2131230800;
		key_blackbox_engine_type = 2131230802;
		key_blackbox_event_autodelete = 2131230844;
		key_blackbox_event_dir_name = 2131230808;
		key_blackbox_event_duration = 2131230814;
		key_blackbox_event_file_prefix = 2131230818;
		key_blackbox_exposure_extra = 2131230842;
		key_blackbox_focus_mode = 2131230840;
		key_blackbox_max_storage_size = 2131230830;
		key_blackbox_metadata_file_ext = 2131230826;
		key_blackbox_normal_dir_name = 2131230806;
		key_blackbox_normal_duration = 2131230812;
		key_blackbox_normal_file_prefix = 2131230816;
		key_blackbox_osd_enable = 2131230846;
		key_blackbox_preview_invisible_onlaunch = 2131230848;
		key_blackbox_sensor_level = 2131230836;
		key_blackbox_settings = 2131230951;
		key_blackbox_storage = 2131230828;
		key_blackbox_video_file_ext = 2131230824;
		key_blackbox_video_file_name_format = 2131230822;
		key_blackbox_video_quality = 2131230834;
		key_blackbox_video_resolution = 2131230832;
		key_emergency = 2131230932;
		key_emergency_call = 2131230939;
		key_emergency_call_destnum = 2131230941;
		key_emergency_defaultaction = 2131230943;
		key_emergency_sms = 2131230934;
		key_emergency_sms_destnum = 2131230936;
		key_emergency_sms_msg = 2131230938;
		key_emergency_youtube = 2131230945;
		key_emergency_youtubeid = 2131230947;
		key_emergency_youtubeprivacy = 2131230949;
		key_general_auto_off_dialog = 2131230908;
		key_general_auto_off_driving_detect = 2131230892;
		key_general_auto_off_driving_detect_engine = 2131230898;
		key_general_auto_off_driving_detect_obd = 2131230896;
		key_general_auto_off_driving_detect_power = 2131230894;
		key_general_auto_off_driving_detect_screen = 2131230891;
		key_general_auto_on_dialog = 2131230906;
		key_general_auto_on_driving_connected_obd = 2131230889;
		key_general_auto_on_driving_detect = 2131230881;
		key_general_auto_on_driving_detect_gps = 2131230885;
		key_general_auto_on_driving_detect_obd = 2131230887;
		key_general_auto_on_driving_detect_power = 2131230883;
		key_general_auto_on_driving_detect_screen = 2131230880;
		key_general_auto_recording = 2131230901;
		key_general_default_language = 2131230927;
		key_general_floating_button = 2131230925;
		key_general_lowpower_mode = 2131230918;
		key_general_over_speed = 2131230923;
		key_general_over_speed_warning = 2131230921;
		key_general_over_speed_warning_screen = 2131230920;
		key_general_quick_launch_app1 = 2131230910;
		key_general_quick_launch_app2 = 2131230912;
		key_general_reverse_screen = 2131230868;
		key_general_screenon = 2131230903;
		key_general_settings = 2131230953;
		key_general_unit_distance = 2131230870;
		key_general_unit_fueleconomy = 2131230874;
		key_general_unit_temperature = 2131230876;
		key_general_unit_volume = 2131230872;
		key_general_unit_weight = 2131230878;
		key_location_gps_enabled = 2131230784;
		key_location_gps_min_accuracy = 2131230790;
		key_location_gps_min_distance = 2131230788;
		key_location_gps_min_time = 2131230786;
		key_location_net_enabled = 2131230792;
		key_location_net_min_accuracy = 2131230798;
		key_location_net_min_distance = 2131230796;
		key_location_net_min_time = 2131230794;
		key_mycar_cylinder_count = 2131230860;
		key_mycar_enabled = 2131230850;
		key_mycar_engine_displacement = 2131230856;
		key_mycar_fuel_type = 2131230854;
		key_mycar_max_speed = 2131230862;
		key_mycar_obd_device = 2131230852;
		key_mycar_obd_secure_connection = 2131230866;
		key_mycar_official_fuel_economy = 2131230864;
		key_mycar_settings = 2131230952;
		key_mycar_volumetric_efficiency = 2131230858;
		key_options = 2131230961;
		key_startstop_settings = 2131230956;
		// key_workspace_name is 2131230783, the value just before the location keys begin at
		// 2131230784. It has no default_ counterpart.
		key_workspace_name = 2131230783;
		// From here on the assignments cover labels, messages and titles. None of them has a key
		// or default partner, so their values follow no pairing rule.
		minute = 2131231111;
		msg_auto_changeview = 2131231250;
		msg_auto_closing_after = 2131231204;
		msg_auto_finishing = 2131231010;
		msg_auto_finishing_after = 2131231009;
		msg_auto_finishing_toast = 2131231013;
		msg_auto_recording = 2131231008;
		msg_auto_recording_after = 2131231011;
		msg_back_key_pressed = 2131231077;
		msg_blackbox_error = 2131231159;
		msg_blackbox_stalled = 2131231170;
		msg_cannot_open_camera = 2131231082;
		msg_cannot_share_folder = 2131231080;
		msg_checking_address = 2131231271;
		msg_copy_video_to_archive = 2131231136;
		msg_crash = 2131231031;
		msg_delete_trip = 2131231086;
		msg_delete_video = 2131231076;
		msg_dont_show_again = 2131231171;
		msg_empty_trip = 2131231070;
		msg_empty_video = 2131231071;
		msg_emptycalldest_notice = 2131231197;
		msg_emptysmsdest_notice = 2131231198;
		msg_expired = 2131231177;
		msg_external_storage_changed = 2131231014;
		msg_google_play_service_update = 2131231015;
		msg_gps_warning_kitkat = 2131231260;
		msg_loading = 2131231168;
		msg_log2mail = 2131231229;
		msg_no_address = 2131231134;
		msg_no_bounded_device2 = 2131231210;
		msg_no_sdcard = 2131231178;
		msg_not_supported_feature = 2131231166;
		msg_not_tested = 2131231112;
		msg_notice_blackbox_color_correction = 2131231172;
		msg_notready_call = 2131231201;
		msg_notready_sms = 2131231202;
		msg_on_sensor_event = 2131231106;
		msg_on_user_event = 2131231107;
		msg_quit = 2131231048;
		msg_rating = 2131231030;
		msg_register_quick_launch_app = 2131231133;
		msg_request_gps = 2131231057;
		msg_running = 2131231160;
		msg_selected = 2131231064;
		msg_smssent_fail = 2131231200;
		msg_smssent_ok = 2131231199;
		msg_trip_statistics_reset = 2131231258;
		msg_unlicensed = 2131231029;
		msg_unlicensed_retry = 2131231027;
		msg_wait_for = 2131231078;
		// The usage agreement title 2131231235 is one below the agreement text 2131231236, and
		// both are assigned here rather than inline.
		settings_appinfo_usageagreement = 2131231236;
		settings_appinfo_usageagreement_title = 2131231235;
		settings_blackbox_enabled = 2131230990;
		settings_blackbox_storage_summary = 2131231179;
		settings_emergency_defaultaction_call = 2131231191;
		settings_emergency_defaultaction_cancel = 2131231193;
		settings_emergency_defaultaction_sms = 2131231192;
		settings_emergency_defaultaction_youtube = 2131231238;
		settings_emergency_youtube_privacyprivate = 2131231241;
		settings_emergency_youtube_privacypublic = 2131231239;
		settings_emergency_youtube_privacysetting = 2131231242;
		settings_emergency_youtube_privacyunlisted = 2131231240;
		settings_fuel_type_diesel = 2131230989;
		settings_fuel_type_gasoline = 2131230988;
		settings_fuel_type_lpg = 2131230987;
		settings_general_lowpower_mode_always = 2131231275;
		settings_general_lowpower_mode_auto = 2131231276;
		settings_general_lowpower_mode_off = 2131231277;
		settings_general_quick_launch_app_summary = 2131231017;
		settings_general_quick_launch_none = 2131231026;
		settings_media_codec = 2131231045;
		settings_media_recorder = 2131231043;
		settings_mycar_obd_device = 2131230985;
		settings_sensor_level_high = 2131230972;
		settings_sensor_level_low = 2131230974;
		settings_sensor_level_normal = 2131230973;
		settings_sensor_level_off = 2131231109;
		settings_sensor_level_very_high = 2131230970;
		settings_sensor_level_very_low = 2131230971;
		settings_storage_external = 2131230968;
		settings_storage_full = 2131230969;
		settings_storage_internal = 2131230967;
		settings_unit_celsius = 2131231119;
		settings_unit_fahrenheit = 2131231125;
		settings_unit_gallon = 2131231124;
		settings_unit_imperial_gallon = 2131231123;
		settings_unit_imperial_mpg = 2131231130;
		settings_unit_kilogram = 2131231120;
		settings_unit_kilometer = 2131231121;
		settings_unit_kpl = 2131231127;
		settings_unit_liter = 2131231122;
		settings_unit_liters_per_100km = 2131231128;
		settings_unit_mile = 2131231118;
		settings_unit_mpg = 2131231129;
		settings_unit_pound = 2131231126;
		settings_video_quality_fine = 2131231041;
		settings_video_quality_normal = 2131231040;
		settings_video_quality_super_fine = 2131231042;
		// The tab labels are assigned here, one after another, in the reverse order of their
		// values.
		tab_diag = 2131231255;
		tab_fuel = 2131231254;
		tab_trip = 2131231253;
		title_archive_video_list = 2131231059;
		title_copy_video_to_archive = 2131231135;
		title_crash = 2131231032;
		title_delete_trip = 2131231074;
		title_delete_video = 2131231073;
		title_event_video_list = 2131231060;
		title_gps_warning = 2131231175;
		title_gps_warning_kitkat = 2131231259;
		title_log2mail = 2131231228;
		title_normal_video_list = 2131231061;
		title_notice = 2131231163;
		title_pro_version = 2131231165;
		title_quit = 2131231103;
		title_rating = 2131231021;
		title_share_video = 2131231081;
		title_trip_list = 2131231087;
		title_trip_statistics = 2131231088;
		title_trip_statistics_reset = 2131231257;
		title_unlicensed = 2131231028;
		total_co2_emission = 2131231055;
		total_fuel_consumption = 2131231052;
		usageagreement_blackbox = 2131231249;
		usageagreement_obd = 2131231246;
		video_resolution = 2131231105;
		workspace = 2131231161;
		// The last assignments in the block cover the upload messages that lack an inline value.
		// The failed and retry messages were already fixed in their declarations and must not be
		// assigned again here.
		youtube_upload = 2131231262;
		youtube_upload_completed = 2131231265;
		youtube_upload_in_progress = 2131231264;
		youtube_upload_initiation = 2131231263;
	}
}
