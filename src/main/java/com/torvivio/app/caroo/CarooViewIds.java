/*
 * Holds the app's view resource IDs as fixed int constants, so code that looks up or compares
 * views can use a name instead of a raw number. Every field is a public static final int set to a
 * literal, which makes it a compile-time constant that the Java compiler copies into each class
 * that reads it. So after a value changes here, callers built earlier keep the old number until
 * they are recompiled. Nothing is computed or changed at run time, and the class has no methods,
 * no shared state and no call order to follow. All values lie between 2131165184 and 2131165509,
 * so any valid ID from this table fits that range.
 */
package com.torvivio.app.caroo;

/**
 * View resource IDs.
 */
public final class CarooViewIds {

    /**
     * These first fields are written final static and the rest static final; Java treats the two
     * orders the same. driving_time, driving_distance and average_speed take the consecutive
     * values 2131165248, 2131165249 and 2131165250.
     */
    public final static int driving_time = 2131165248;
    public final static int driving_distance = 2131165249;
    public final static int average_speed = 2131165250;
    public final static int driving_distance_unit = 2131165270;
    /**
     * The preview_ IDs differ from their plain twins, for example 2131165312 here against
     * 2131165249 for driving_distance. A lookup must use the exact name for the view it wants, or
     * it will miss.
     */
    public final static int preview_driving_distance = 2131165312;
    public final static int preview_driving_distance_unit = 2131165313;
    public final static int preview_driving_time = 2131165315;

    /**
     * A value ID and its unit ID are not adjacent: speed is 2131165257 but speed_unit is
     * 2131165303. Never derive one from the other by adding an offset.
     */
    public final static int speed = 2131165257;
    public static final int speed_unit = 2131165303;
    public static final int quick_launch_1 = 2131165261;
    public static final int quick_launch_2 = 2131165262;
    public static final int speed_panel = 2131165256;
    public static final int top_panel = 2131165247;
    public static final int bottom_panel = 2131165251;
    /**
     * The title ID 2131165441 is one below the value ID 2131165442, the reverse of the order they
     * are declared in. Only use these fields by name.
     */
    public static final int driving_startendtime = 2131165442;
    public static final int driving_startendtime_title = 2131165441;
    public static final int trip_info_panel = 2131165436;
    public static final int trip_name = 2131165437;
    public static final int trip_distance = 2131165438;
    public static final int trip_section = 2131165439;
    public static final int trip_detail_section = 2131165405;
    /**
     * Within each pair the address ID is one below the time ID: departure_address is 2131165406
     * and departure_time is 2131165407; arrival_address is 2131165408 and arrival_time is
     * 2131165409.
     */
    public static final int departure_time = 2131165407;
    public static final int departure_address = 2131165406;
    public static final int arrival_time = 2131165409;
    public static final int arrival_address = 2131165408;
    public static final int button_layout = 2131165443;
    public static final int date_layout = 2131165440;
    public static final int date = 2131165268;
    public static final int trip_main_resetdata = 2131165444;
    public static final int trip_main_triplist = 2131165445;
    /**
     * distance through co2emission take the values 2131165446 to 2131165454, one apart and in the
     * order they are declared.
     */
    public static final int distance = 2131165446;
    public static final int time = 2131165447;
    public static final int avgspeed = 2131165448;
    public static final int ecospeed = 2131165449;
    public static final int overspeed = 2131165450;
    public static final int idingtime = 2131165451;
    public static final int fueleco = 2131165452;
    public static final int fuelconsumption = 2131165453;
    public static final int co2emission = 2131165454;
    public static final int car_image = 2131165455;
    public static final int dtc_list = 2131165456;
    public static final int dtc_noerr = 2131165457;
    /**
     * Three fields have close names but different values: idingtime is 2131165451, idlingtime is
     * 2131165459 and idling_time is 2131165394. Pick the one whose exact name matches the view.
     */
    public static final int idlingtime = 2131165459;
    public static final int ecospeedtime = 2131165461;
    /**
     * highestspeed (2131165463) and highest_speed (2131165410) are separate IDs. harshdecel
     * (2131165462) sits numerically below harshaccel (2131165464) even though it is declared after
     * it.
     */
    public static final int highestspeed = 2131165463;
    public static final int harshdecel = 2131165462;
    public static final int harshaccel = 2131165464;
    public static final int fuelcuttime = 2131165460;
    public static final int message = 2131165414;
    /**
     * These count and time fields take the range 2131165410 to 2131165413, apart from the
     * similarly named fields above. Swapping harsh_accel_count for harshaccel would reach a
     * different view.
     */
    public static final int harsh_accel_count = 2131165411;
    public static final int harsh_decel_count = 2131165412;
    public static final int highest_speed = 2131165410;
    public static final int fuel_cut_time = 2131165413;
    public static final int idling_time = 2131165394;
    public static final int start = 2131165284;
    public static final int quit = 2131165264;
    public static final int startstop_groupsetting = 2131165291;
    public static final int preview_down = 2131165265;
    /**
     * The start and end dates, 2131165415 and 2131165416, come before the driving time,
     * 2131165417, in value, though they are declared after it.
     */
    public static final int statistics_driving_time = 2131165417;
    public static final int statistics_driving_distance = 2131165418;
    public static final int statistics_start_date = 2131165415;
    public static final int statistics_end_date = 2131165416;
    public static final int statistics_driving_time_obd = 2131165421;
    public static final int statistics_driving_distance_obd = 2131165422;
    public static final int statistics_fuel_consumption = 2131165423;
    public static final int statistics_fuel_economy = 2131165424;
    public static final int statistics_highest_speed = 2131165419;
    public static final int statistics_average_speed = 2131165420;
    public static final int heap_log_title = 2131165425;
    public static final int heap_log_start = 2131165426;
    public static final int heap_log_stop = 2131165427;
    public static final int heap_log_del = 2131165428;
    public static final int preview_toggle = 2131165316;
    public static final int mil = 2131165382;
    public static final int trouble_lamp = 2131165399;
    public static final int overspeed_lamp = 2131165397;
    public static final int accdec_lamp = 2131165398;
    public static final int ecodriving_lamp = 2131165396;
    /**
     * The four lamp IDs run from 2131165243 to 2131165246, but harsh_accel_decel_lamp has the
     * lowest value, not economy_speed_lamp. The preview lamps further down use 2131165336 to
     * 2131165339 instead.
     */
    public static final int economy_speed_lamp = 2131165244;
    public static final int idling_lamp = 2131165245;
    public static final int harsh_accel_decel_lamp = 2131165243;
    public static final int steady_speed_lamp = 2131165246;
    public static final int blackbox_on = 2131165430;
    public static final int info_root = 2131165395;
    public static final int mycar_on = 2131165431;
    public static final int edit_msg = 2131165433;
    public static final int edit_destnumber = 2131165343;
    public static final int button_call_contacts = 2131165342;
    public static final int button_sms_contacts = 2131165432;
    public static final int image_call = 2131165366;
    public static final int text_call = 2131165367;
    public static final int image_sms = 2131165368;
    public static final int text_sms = 2131165369;
    public static final int text_youtube = 2131165371;
    public static final int image_youtube = 2131165370;
    public static final int text_cancel = 2131165373;
    public static final int image_cancel = 2131165372;
    public static final int text_autofinishing = 2131165374;
    public static final int accel_position = 2131165375;
    public static final int baro_pressure = 2131165377;
    public static final int engine_rpm = 2131165378;
    public static final int engine_load = 2131165379;
    public static final int aux_battery_voltage = 2131165380;
    public static final int fuel_level = 2131165376;
    public static final int engine_coolant_temperature = 2131165381;
    public static final int right_menu_layout = 2131165335;
    public static final int left_menu_layout_speed = 2131165333;
    /**
     * In each of these seven pairs the _value ID is one above its _bar ID. For example, 2131165354
     * for the minimum steady speed value is 2131165353 plus one. The leading underscore is part of
     * each name.
     */
    public static final int _steady_min_speed_value = 2131165354;
    public static final int _steady_min_speed_bar = 2131165353;
    public static final int _harsh_accel_delta_value = 2131165350;
    public static final int _harsh_accel_delta_bar = 2131165349;
    public static final int _harsh_decel_delta_value = 2131165352;
    public static final int _harsh_decel_delta_bar = 2131165351;
    public static final int _steady_speed_delta_value = 2131165360;
    public static final int _steady_speed_delta_bar = 2131165359;
    public static final int _steady_speed_check_time_value = 2131165358;
    public static final int _steady_speed_check_time_bar = 2131165357;
    public static final int _steady_max_speed_value = 2131165356;
    public static final int _steady_max_speed_bar = 2131165355;
    public static final int _idling_check_time_value = 2131165362;
    public static final int _idling_check_time_bar = 2131165361;
    public static final int caption = 2131165493;
    public static final int lowpower_enable_checkbox = 2131165490;
    public static final int textview_usageagreement = 2131165492;
    public static final int value_panel = 2131165494;
    public static final int unit = 2131165495;
    public static final int icon = 2131165496;
    public static final int value = 2131165497;
    public static final int summary = 2131165499;
    public static final int value_panel_summary = 2131165498;
    /**
     * code is 2131165363 and code_type is 2131165364, while code_desc, declared much lower down,
     * completes the run with 2131165365.
     */
    public static final int code = 2131165363;
    public static final int code_type = 2131165364;
    public static final int dtclist_itemtitle = 2131165345;
    public static final int dtclist_itemcomment = 2131165346;
    public static final int over_speed_warning_checkbox = 2131165491;
    public static final int auto_on_driving_detect_checkbox = 2131165486;
    public static final int auto_off_driving_detect_checkbox = 2131165485;
    public static final int auto_record_checkbox_screen = 2131165487;
    public static final int emergency_checkbox = 2131165489;
    public static final int trip_list_fragment = 2131165298;
    public static final int trip_checkbox = 2131165435;
    public static final int trip_item = 2131165434;
    public static final int pager = 2131165273;
    public static final int preview_left_quicklaunch = 2131165311;
    public static final int preview_record = 2131165309;
    public static final int preview_layout = 2131165307;
    public static final int preview_panel = 2131165340;
    public static final int auto_focus_caption = 2131165341;
    public static final int auto_focus = 2131165322;
    public static final int exposure_layout = 2131165323;
    public static final int exposure = 2131165324;
    public static final int left_menu_layout_ad = 2131165325;
    /**
     * The eco level IDs are not in declaration order: green (2131165328) is below deepgreen
     * (2131165329). Orange, yellow and red then follow at 2131165330 to 2131165332. Map a level to
     * its view by name, not by arithmetic.
     */
    public static final int ecolevel_deepgreen = 2131165329;
    public static final int ecolevel_green = 2131165328;
    public static final int ecolevel_orange = 2131165330;
    public static final int ecolevel_yellow = 2131165331;
    public static final int ecolevel_red = 2131165332;

    /**
     * The four ad view IDs are spread out: 2131165258, 2131165259, 2131165288 and 2131165326. None
     * is derived from another.
     */
    public static final int ad_pkv = 2131165258;
    public static final int admob_driving = 2131165259;
    public static final int admob_main = 2131165288;
    public static final int preview_ad_pkv = 2131165326;

    /**
     * The abs__ prefixed IDs lie between 2131165198 and 2131165240. Other fields such as top,
     * bottom and edit_query take some values inside that span, so the span is not theirs alone.
     */
    public static final int abs__action_bar = 2131165224;
    public static final int abs__action_bar_container = 2131165223;
    public static final int abs__action_bar_subtitle = 2131165207;
    public static final int abs__action_bar_title = 2131165206;
    public static final int abs__action_context_bar = 2131165225;
    public static final int abs__action_menu_divider = 2131165200;
    public static final int abs__action_menu_presenter = 2131165201;
    public static final int abs__action_mode_bar = 2131165228;
    public static final int abs__action_mode_bar_stub = 2131165227;
    public static final int abs__action_mode_close_button = 2131165210;
    public static final int abs__activity_chooser_view_content = 2131165211;
    public static final int abs__checkbox = 2131165220;
    public static final int abs__content = 2131165219;
    public static final int abs__default_activity_button = 2131165214;
    public static final int abs__expand_activities_button = 2131165212;
    public static final int abs__home = 2131165198;
    public static final int abs__icon = 2131165216;
    public static final int abs__image = 2131165213;
    public static final int abs__imageButton = 2131165208;
    public static final int abs__list_item = 2131165215;
    public static final int abs__progress_circular = 2131165202;
    public static final int abs__progress_horizontal = 2131165203;
    public static final int abs__radio = 2131165222;
    public static final int abs__search_badge = 2131165231;
    public static final int abs__search_bar = 2131165230;
    public static final int abs__search_button = 2131165232;
    public static final int abs__search_close_btn = 2131165237;
    public static final int abs__search_edit_frame = 2131165233;
    public static final int abs__search_go_btn = 2131165239;
    public static final int abs__search_mag_icon = 2131165234;
    public static final int abs__search_plate = 2131165235;
    public static final int abs__search_src_text = 2131165236;
    public static final int abs__search_voice_btn = 2131165240;
    public static final int abs__shortcut = 2131165221;
    public static final int abs__split_action_bar = 2131165226;
    public static final int abs__submit_area = 2131165238;
    public static final int abs__textButton = 2131165209;
    public static final int abs__title = 2131165217;
    public static final int abs__titleDivider = 2131165218;
    public static final int abs__up = 2131165199;
    /**
     * From here on, the fields are largely sorted by name rather than by value. A new field placed
     * alphabetically keeps this part easy to search.
     */
    public static final int activity_driving = 2131165241;
    public static final int admob = 2131165299;
    public static final int admob_subtrip = 2131165295;
    public static final int appinfo_groupsetting = 2131165294;
    public static final int back = 2131165275;
    public static final int bb_groupsetting = 2131165290;
    public static final int bluetooth_status = 2131165281;
    public static final int bottom = 2131165205;
    public static final int bottom_menu_layout = 2131165317;
    public static final int btn_enableosd_onpreview = 2131165321;
    public static final int btn_event_onpreview = 2131165318;
    public static final int btn_quit_onpreview = 2131165319;
    public static final int button_youtubeid = 2131165500;
    public static final int button_youtubeprivacy = 2131165502;
    public static final int camera_layout = 2131165320;
    public static final int center_menu_layout = 2131165308;
    public static final int checkbox = 2131165488;
    public static final int co2_emission = 2131165254;
    public static final int code_desc = 2131165365;
    public static final int content = 2131165296;
    public static final int controller = 2131165304;
    public static final int controller_root = 2131165465;
    public static final int copyright = 2131165277;
    public static final int current_pos = 2131165466;
    public static final int detail_driving_info = 2131165266;
    public static final int disableHome = 2131165197;
    public static final int driving_info_co2_emission = 2131165388;
    public static final int driving_info_fuel_consumption = 2131165387;
    public static final int driving_info_fuel_economy = 2131165386;
    /**
     * The name is used as it stands; callers must spell it the same way, because Java resolves
     * each field by its exact identifier.
     */
    public static final int driving_info_fule_cut_time = 2131165389;
    public static final int driving_info_harsh_accel = 2131165390;
    public static final int driving_info_harsh_break = 2131165391;
    public static final int driving_info_page_marker_panel = 2131165269;
    public static final int dtc_noerr_text = 2131165458;
    public static final int dtc_page_marker_panel = 2131165384;
    public static final int dtc_pager = 2131165385;
    public static final int dtc_panel = 2131165383;
    public static final int dtclist_icon = 2131165344;
    public static final int duration = 2131165468;
    public static final int ecolevel = 2131165327;
    public static final int economy_speed_time = 2131165392;
    public static final int edit_query = 2131165229;
    public static final int edit_youtubeid = 2131165501;
    public static final int edit_youtubeprivacy = 2131165503;
    public static final int emergency = 2131165263;
    public static final int ff = 2131165472;
    public static final int fuel_consumption = 2131165253;
    public static final int fuel_economy = 2131165252;
    public static final int general_groupsetting = 2131165293;
    public static final int gps_status = 2131165280;
    public static final int homeAsUp = 2131165194;
    /**
     * hybrid, satellite and terrain take 2131165188, 2131165186 and 2131165187. With none, normal
     * and wrap_content they sit at the very bottom of the table's range.
     */
    public static final int hybrid = 2131165188;
    public static final int ic_distance = 2131165271;
    public static final int ic_time = 2131165272;
    public static final int indicator_panel = 2131165279;
    public static final int info_fragment = 2131165276;
    public static final int lamp_panel = 2131165242;
    public static final int listMode = 2131165190;
    public static final int logo = 2131165286;
    public static final int map = 2131165400;
    public static final int map_control = 2131165401;
    public static final int map_fragment = 2131165301;
    public static final int menu_archive = 2131165508;
    public static final int menu_delete = 2131165507;
    public static final int menu_option = 2131165504;
    public static final int menu_panel = 2131165282;
    public static final int menu_select_all = 2131165505;
    public static final int menu_share = 2131165509;
    public static final int menu_unselect_all = 2131165506;
    public static final int metadata = 2131165302;
    public static final int mycar_groupsetting = 2131165292;
    public static final int next = 2131165473;
    /**
     * none holds 2131165184, the smallest value in the table.
     */
    public static final int none = 2131165184;
    public static final int normal = 2131165185;
    public static final int obd_status = 2131165255;
    public static final int over_speed_marker = 2131165260;
    public static final int over_speed_time = 2131165393;
    public static final int page_marker_panel = 2131165274;
    public static final int params_panel = 2131165347;
    public static final int play = 2131165471;
    public static final int prev = 2131165469;
    public static final int preview = 2131165306;
    /**
     * These preview lamp IDs fill 2131165336 to 2131165339. They are separate from the non-preview
     * lamps at 2131165243 to 2131165246, so the two screens' lamps can be told apart by ID.
     */
    public static final int preview_economy_speed_lamp = 2131165337;
    public static final int preview_harsh_accel_decel_lamp = 2131165339;
    public static final int preview_idling_lamp = 2131165338;
    public static final int preview_right_quicklaunch = 2131165314;
    public static final int preview_speedmeter = 2131165334;
    public static final int preview_steady_speed_lamp = 2131165336;
    /**
     * preview_togle_layout (2131165429) and preview_toggle (2131165316) are different IDs with
     * different spellings. Each must be referenced by its exact name.
     */
    public static final int preview_togle_layout = 2131165429;
    public static final int reset = 2131165348;
    public static final int rew = 2131165470;
    public static final int root = 2131165267;
    public static final int satellite = 2131165186;
    public static final int seekbar = 2131165467;
    public static final int setting_layout = 2131165289;
    public static final int settings = 2131165287;
    public static final int showCustom = 2131165196;
    public static final int showHome = 2131165193;
    public static final int showTitle = 2131165195;
    public static final int show_track = 2131165403;
    public static final int tabMode = 2131165191;
    public static final int terrain = 2131165187;
    public static final int timedate = 2131165305;
    public static final int toggle = 2131165474;
    public static final int top = 2131165204;
    public static final int top_menu_layout = 2131165310;
    public static final int tracking_location = 2131165402;
    public static final int trip_list = 2131165285;
    public static final int trip_main_fragment = 2131165297;
    public static final int useLogo = 2131165192;
    public static final int version = 2131165278;
    public static final int video = 2131165404;
    /**
     * The video list fields take 2131165475 to 2131165484 with no gaps, though their declaration
     * order here follows the name, not the value.
     */
    public static final int video_checkbox = 2131165476;
    public static final int video_dir_info_panel = 2131165477;
    public static final int video_dir_name = 2131165478;
    public static final int video_duration = 2131165482;
    public static final int video_file_info = 2131165484;
    public static final int video_file_info_panel = 2131165479;
    public static final int video_file_name = 2131165483;
    public static final int video_fragment = 2131165300;
    public static final int video_item = 2131165475;
    public static final int video_list = 2131165283;
    public static final int video_thumbnail = 2131165481;
    public static final int video_thumbnail_panel = 2131165480;
    /**
     * wrap_content holds 2131165189, next to the low values of none, normal and the map type names
     * above.
     */
    public static final int wrap_content = 2131165189;
}
