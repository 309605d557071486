/*
 * Holds layout identifiers in the 0x7f0c range as public static final ints. Some are compile-time
 * constants inlined into callers, and others are blank finals assigned in static blocks and read
 * from this class once it is initialized. Between both styles the values cover
 * 0x7f0c0000–0x7f0c001b without gaps, plus 0x7f0c0034, 0x7f0c0063–0x7f0c0068 and
 * 0x7f0c006a–0x7f0c006d.
 */
package app.resource;

public final class LayoutIds {

    /**
     * 0x7f0c0000 is the lowest layout value; 0x7F0C0001 belongs to abc_action_bar_up_container,
     * declared further down among the constant fields.
     */
    public static final int abc_action_bar_title_item;
    static {
        abc_action_bar_title_item = 0x7f0c0000;
    }

    public static final int abc_action_mode_close_item_material;
    static {
        abc_action_mode_close_item_material = 0x7f0c0005;
    }

    /**
     * Hex digit case does not change a value: 0x7f0C0034 below equals 0x7F0C0034, so a duplicate
     * check must compare numbers, not text.
     */
    public static final int abc_activity_chooser_view = 0x7f0c0006;

    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;

    public static final int abc_alert_dialog_material = 0x7f0c0009;

    public static final int abc_alert_dialog_title_material = 0x7f0c000a;

    public static final int abc_screen_content_include = 0x7F0C0014;

    public static final int abc_select_dialog_material = 0x7F0C001A;

    public static final int custom_dialog = 0x7f0C0034;

    public static final int notification_action = 0x7F0C0063;

    public static final int notification_action_tombstone = 0x7F0C0064;

    public static final int notification_template_custom_big = 0x7F0C0065;

    public static final int notification_template_icon_group = 0x7F0C0066;

    public static final int notification_template_part_chronometer = 0x7F0C0067;

    public static final int notification_template_part_time = 0x7F0C0068;

    /**
     * 0x7f0c0069, between notification_template_part_time (0x7F0C0068) and this field, is held by
     * no field in the class.
     */
    public static final int select_dialog_item_material = 0x7f0c006a;

    public static final int select_dialog_multichoice_material = 0x7f0c006b;

    public static final int select_dialog_singlechoice_material = 0x7f0c006c;

    /**
     * Declared out of numeric order: 0x7F0C0001 sits between abc_action_bar_title_item and
     * abc_action_menu_item_layout.
     */
    public static final int abc_action_bar_up_container = 0x7F0C0001;

    public static final int abc_action_menu_item_layout;
    static {
        abc_action_menu_item_layout = 0x7f0c0002;
    }

    public static final int abc_action_menu_layout;
    static {
        abc_action_menu_layout = 0x7f0c0003;
    }

    /**
     * 0x7F0C0004 is a constant field among static-block fields, so unlike its neighbours it is
     * inlined into callers at compile time.
     */
    public static final int abc_action_mode_bar = 0x7F0C0004;

    public static final int abc_cascading_menu_item_layout;
    static {
        abc_cascading_menu_item_layout = 0x7f0c000b;
    }

    public static final int abc_dialog_title_material;
    static {
        abc_dialog_title_material = 0x7f0c000c;
    }

    public static final int abc_expanded_menu_layout;
    static {
        abc_expanded_menu_layout = 0x7f0c000d;
    }

    public static final int abc_list_menu_item_checkbox;
    static {
        abc_list_menu_item_checkbox = 0x7f0c000e;
    }

    public static final int abc_list_menu_item_icon;
    static {
        abc_list_menu_item_icon = 0x7f0c000f;
    }

    public static final int abc_list_menu_item_layout;
    static {
        abc_list_menu_item_layout = 0x7f0c0010;
    }

    public static final int abc_list_menu_item_radio;
    static {
        abc_list_menu_item_radio = 0x7f0c0011;
    }

    public static final int abc_popup_menu_header_item_layout;
    static {
        abc_popup_menu_header_item_layout = 0x7f0c0012;
    }

    public static final int abc_popup_menu_item_layout;
    static {
        abc_popup_menu_item_layout = 0x7f0c0013;
    }

    public static final int abc_screen_simple;
    static {
        abc_screen_simple = 0x7f0c0015;
    }

    public static final int abc_screen_simple_overlay_action_mode;
    static {
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    }

    public static final int abc_screen_toolbar;
    static {
        abc_screen_toolbar = 0x7f0c0017;
    }

    public static final int abc_search_dropdown_item_icons_2line;
    static {
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    }

    public static final int abc_search_view;
    static {
        abc_search_view = 0x7f0c0019;
    }

    public static final int abc_tooltip;
    static {
        abc_tooltip = 0x7f0c001b;
    }

    /**
     * 0x7f0c006d, the highest layout value here, follows select_dialog_singlechoice_material
     * (0x7f0c006c) but is assigned at class initialization rather than as a constant.
     */
    public static final int support_simple_spinner_dropdown_item;
    static {
        support_simple_spinner_dropdown_item = 0x7f0c006d;
    }

}
