/*
 * Gives style and theme identifiers int constants for code that applies a style or theme by
 * number, each value a compile-time constant copied into the code that reads it. Values share the
 * upper half 0x7f0c, and the 119 entries use every lower half from 0x0000 to 0x0076 exactly once.
 * Declaration order does not follow numeric order: the app's own button, meter, text and AppTheme
 * entries come first with 0x0059 to 0x0072, the entries after them hold 0x0000 to 0x0058, and four
 * AppTheme dialog and preview entries at the end take 0x0073 to 0x0076.
 */
package com.torvivio.app.caroo;

public final class StyleIds {
	public static final int Button_Corner=0x7f0c0059;
	public static final int Button_QuickLauncher_Left=0x7f0c005a;
	public static final int Button_QuickLauncher_Right=0x7f0c005b;
	public static final int Button_Emergency=0x7f0c005c;
	public static final int Button_Quit=0x7f0c005d;
	public static final int Button_DetainInfo=0x7f0c005e;
	public static final int Button_Preview_Up=0x7f0c005f;
	public static final int Button_Preview_Down=0x7f0c0060;
	/**
	 * PreviewSpeedMeter is declared before SpeedMeter but holds the higher value, 0x0062 against
	 * 0x0061, so position in this list never tells you which identifier is larger.
	 */
	public static final int PreviewSpeedMeter=0x7f0c0062;
	public static final int SpeedMeter=0x7f0c0061;
	public static final int ValueMeter=0x7f0c0063;
	public static final int ValueMeter_Light=0x7f0c0064;
	public static final int ValueMeter_Dark=0x7f0c0065;
	public static final int ValueMeter_Dark_Large=0x7f0c0066;
	public static final int ValueMeter_Dark_Large_Summary=0x7f0c0067;
	public static final int speedText=0x7f0c0068;
	public static final int speedUnitText=0x7f0c0069;
	/**
	 * The TripValueMeter entries take 0x006c to 0x006e, while the TripDetail entries declared
	 * after them take the lower 0x006a and 0x006b.
	 */
	public static final int TripValueMeter=0x7f0c006c;
	public static final int TripValueMeter_Dark=0x7f0c006d;
	public static final int TripValueMeter_Dark_Large=0x7f0c006e;
	public static final int TripDetail_Subtitle=0x7f0c006a;
	public static final int TripDetail_Item=0x7f0c006b;
	/**
	 * AppTheme and its NoActionBar and Fullscreen variants hold the four consecutive values 0x006f
	 * to 0x0072.
	 */
	public static final int AppTheme=0x7f0c006f;
	public static final int AppTheme_NoActionBar=0x7f0c0070;
	public static final int AppTheme_Fullscreen=0x7f0c0071;
	public static final int AppTheme_NoActionBar_Fullscreen=0x7f0c0072;
	/**
	 * Names with three underscores in a row are constants in their own right, not copies of the
	 * similar Theme_Sherlock names: Sherlock___Theme is 0x004e, while Theme_Sherlock is 0x0052.
	 */
	public static final int Sherlock___TextAppearance_Small=0x7f0c004a;
	public static final int Sherlock___Theme=0x7f0c004e;
	public static final int Sherlock___Theme_Light=0x7f0c004f;
	public static final int Sherlock___Theme_DarkActionBar=0x7f0c0050;
	public static final int Sherlock___Theme_Dialog=0x7f0c0051;
	public static final int Theme_Sherlock=0x7f0c0052;
	public static final int Theme_Sherlock_Light=0x7f0c0053;
	public static final int Theme_Sherlock_Light_DarkActionBar=0x7f0c0054;
	public static final int Theme_Sherlock_NoActionBar=0x7f0c0055;
	public static final int Theme_Sherlock_Light_NoActionBar=0x7f0c0056;
	public static final int Theme_Sherlock_Dialog=0x7f0c0057;
	public static final int Theme_Sherlock_Light_Dialog=0x7f0c0058;
	/**
	 * The dialog window title pair holds 0x0036 and 0x0037, while the matching text appearance
	 * pair declared just after it holds 0x0048 and 0x0049.
	 */
	public static final int DialogWindowTitle_Sherlock=0x7f0c0036;
	public static final int DialogWindowTitle_Sherlock_Light=0x7f0c0037;
	public static final int TextAppearance_Sherlock_DialogWindowTitle=0x7f0c0048;
	public static final int TextAppearance_Sherlock_Light_DialogWindowTitle=0x7f0c0049;
	public static final int TextAppearance_Sherlock_Small=0x7f0c004b;
	public static final int TextAppearance_Sherlock_Light_Small=0x7f0c004c;
	public static final int TextAppearance_Sherlock_Widget_DropDownHint=0x7f0c004d;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title=0x7f0c003d;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse=0x7f0c003e;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle=0x7f0c003f;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse=0x7f0c0040;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu=0x7f0c0041;
	/**
	 * In each PopupMenu size the Light variant is declared first but is numbered one above its
	 * plain counterpart: Large is 0x0043 against 0x0042, and Small is 0x0045 against 0x0044.
	 */
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large=0x7f0c0043;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large=0x7f0c0042;
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small=0x7f0c0045;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small=0x7f0c0044;
	public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem=0x7f0c0046;
	public static final int TextAppearance_Sherlock_Widget_DropDownItem=0x7f0c0047;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu=0x7f0c0038;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title=0x7f0c0039;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse=0x7f0c003a;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle=0x7f0c003b;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse=0x7f0c003c;
	/**
	 * Widget holds 0x7f0c0000, the lowest value in the class, so a zero lower half is a real
	 * identifier here.
	 */
	public static final int Widget=0x7f0c0000;
	public static final int Sherlock___Widget_ActionBar=0x7f0c0001;
	public static final int Widget_Sherlock_ActionBar=0x7f0c0002;
	public static final int Widget_Sherlock_ActionBar_Solid=0x7f0c0003;
	public static final int Widget_Sherlock_Light_ActionBar=0x7f0c0004;
	public static final int Widget_Sherlock_Light_ActionBar_Solid=0x7f0c0005;
	public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse=0x7f0c0006;
	public static final int Widget_Sherlock_ActionBar_TabView=0x7f0c0007;
	public static final int Widget_Sherlock_Light_ActionBar_TabView=0x7f0c0008;
	public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse=0x7f0c0009;
	/**
	 * TabText is declared before TabBar yet numbered after it: the TabBar entries take 0x000a to
	 * 0x000c, and the TabText entries take 0x000d to 0x000f.
	 */
	public static final int Widget_Sherlock_ActionBar_TabText=0x7f0c000d;
	public static final int Widget_Sherlock_ActionBar_TabBar=0x7f0c000a;
	public static final int Widget_Sherlock_Light_ActionBar_TabText=0x7f0c000e;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar=0x7f0c000b;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse=0x7f0c000c;
	public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse=0x7f0c000f;
	public static final int Widget_Sherlock_ActionButton=0x7f0c0010;
	public static final int Widget_Sherlock_Light_ActionButton=0x7f0c0011;
	public static final int Widget_Sherlock_ActionButton_CloseMode=0x7f0c0012;
	public static final int Widget_Sherlock_Light_ActionButton_CloseMode=0x7f0c0013;
	public static final int Widget_Sherlock_ActionButton_Overflow=0x7f0c0014;
	public static final int Widget_Sherlock_Light_ActionButton_Overflow=0x7f0c0015;
	public static final int Sherlock___Widget_ActionMode=0x7f0c0016;
	public static final int Widget_Sherlock_ActionMode=0x7f0c0017;
	public static final int Widget_Sherlock_Light_ActionMode=0x7f0c0018;
	public static final int Widget_Sherlock_Light_ActionMode_Inverse=0x7f0c0019;
	/**
	 * The ActivityChooserView entries start at 0x001e because the ListPopupWindow and PopupMenu
	 * entries, declared further down, already hold 0x001a to 0x001d.
	 */
	public static final int Sherlock___Widget_ActivityChooserView=0x7f0c001e;
	public static final int Widget_Sherlock_ActivityChooserView=0x7f0c001f;
	public static final int Widget_Sherlock_Light_ActivityChooserView=0x7f0c0020;
	public static final int Widget_Sherlock_Button_Small=0x7f0c0021;
	public static final int Widget_Sherlock_Light_Button_Small=0x7f0c0022;
	public static final int Widget_Sherlock_Spinner_DropDown_ActionBar=0x7f0c0024;
	public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar=0x7f0c0025;
	public static final int Widget_Sherlock_ListPopupWindow=0x7f0c001a;
	public static final int Widget_Sherlock_Light_ListPopupWindow=0x7f0c001b;
	public static final int Widget_Sherlock_PopupMenu=0x7f0c001c;
	public static final int Widget_Sherlock_Light_PopupMenu=0x7f0c001d;
	public static final int Sherlock___Widget_Holo_Spinner=0x7f0c0023;
	public static final int Sherlock___Widget_Holo_ListView=0x7f0c0026;
	/**
	 * The Light DropDown list style is again declared first but holds the higher value, 0x0028
	 * against 0x0027 for the plain one.
	 */
	public static final int Widget_Sherlock_Light_ListView_DropDown=0x7f0c0028;
	public static final int Widget_Sherlock_ListView_DropDown=0x7f0c0027;
	public static final int Sherlock___Widget_Holo_DropDownItem=0x7f0c0029;
	public static final int Widget_Sherlock_DropDownItem_Spinner=0x7f0c002a;
	public static final int Widget_Sherlock_Light_DropDownItem_Spinner=0x7f0c002b;
	public static final int Widget_Sherlock_PopupWindow_ActionMode=0x7f0c002c;
	public static final int Widget_Sherlock_Light_PopupWindow_ActionMode=0x7f0c002d;
	public static final int Widget_Sherlock_ProgressBar=0x7f0c002e;
	public static final int Widget_Sherlock_Light_ProgressBar=0x7f0c002f;
	public static final int Widget_Sherlock_ProgressBar_Horizontal=0x7f0c0030;
	public static final int Widget_Sherlock_Light_ProgressBar_Horizontal=0x7f0c0031;
	public static final int Widget_Sherlock_TextView_SpinnerItem=0x7f0c0032;
	public static final int Sherlock___Widget_SearchAutoCompleteTextView=0x7f0c0033;
	public static final int Widget_Sherlock_SearchAutoCompleteTextView=0x7f0c0034;
	public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView=0x7f0c0035;
	/**
	 * These four dialog and preview themes close the class with the highest values, 0x0073 to
	 * 0x0076, continuing directly after AppTheme_NoActionBar_Fullscreen at 0x0072.
	 */
	public static final int AppTheme_Dialog=0x7f0c0073;
	public static final int AppTheme_Dialog_OnPreview=0x7f0c0074;
	public static final int AppTheme_ProgressDialog=0x7f0c0075;
	public static final int AppTheme_Preview=0x7f0c0076;
}
