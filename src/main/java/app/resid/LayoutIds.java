/*
 * Holds compile-time int constants for layout resources, one static final field per layout. Each
 * constant is read by name and inlined by the compiler into every class that uses it, so a changed
 * number takes effect there only after recompiling. Values increase with the alphabetical order of
 * the names and are unique within the class.
 */
package app.resid;

public final class LayoutIds
{
	/**
	 * First value, 2131492864. The abc_ layouts run one apart through abc_tooltip at 2131492891,
	 * 28 constants in all.
	 */
	public static final int abc_action_bar_title_item = 2131492864;
	public static final int abc_action_bar_up_container = 2131492865;
	public static final int abc_action_menu_item_layout = 2131492866;
	public static final int abc_action_menu_layout = 2131492867;
	public static final int abc_action_mode_bar = 2131492868;
	public static final int abc_action_mode_close_item_material = 2131492869;
	public static final int abc_activity_chooser_view = 2131492870;
	public static final int abc_activity_chooser_view_list_item = 2131492871;
	public static final int abc_alert_dialog_button_bar_material = 2131492872;
	public static final int abc_alert_dialog_material = 2131492873;
	public static final int abc_alert_dialog_title_material = 2131492874;
	public static final int abc_cascading_menu_item_layout = 2131492875;
	public static final int abc_dialog_title_material = 2131492876;
	public static final int abc_expanded_menu_layout = 2131492877;
	public static final int abc_list_menu_item_checkbox = 2131492878;
	public static final int abc_list_menu_item_icon = 2131492879;
	public static final int abc_list_menu_item_layout = 2131492880;
	public static final int abc_list_menu_item_radio = 2131492881;
	public static final int abc_popup_menu_header_item_layout = 2131492882;
	public static final int abc_popup_menu_item_layout = 2131492883;
	public static final int abc_screen_content_include = 2131492884;
	public static final int abc_screen_simple = 2131492885;
	public static final int abc_screen_simple_overlay_action_mode = 2131492886;
	public static final int abc_screen_toolbar = 2131492887;
	public static final int abc_search_dropdown_item_icons_2line = 2131492888;
	public static final int abc_search_view = 2131492889;
	public static final int abc_select_dialog_material = 2131492890;
	public static final int abc_tooltip = 2131492891;
	/**
	 * custom_dialog jumps to 2131492918, 27 above abc_tooltip, so a layout number cannot be
	 * derived from its neighbour's.
	 */
	public static final int custom_dialog = 2131492918;
	public static final int notification_action = 2131493081;
	public static final int notification_action_tombstone = 2131493082;
	/**
	 * The steps here are uneven: 2131493082 to 2131493089 is seven, and 2131493090 to 2131493094
	 * is four.
	 */
	public static final int notification_template_custom_big = 2131493089;
	public static final int notification_template_icon_group = 2131493090;
	public static final int notification_template_part_chronometer = 2131493094;
	public static final int notification_template_part_time = 2131493095;
	public static final int select_dialog_item_material = 2131493124;
	public static final int select_dialog_multichoice_material = 2131493125;
	public static final int select_dialog_singlechoice_material = 2131493126;
	/**
	 * Highest layout value, 2131493130. It is still below the lowest StringIds value, 2131886080,
	 * which keeps the layout and string ranges disjoint.
	 */
	public static final int support_simple_spinner_dropdown_item = 2131493130;

}
