package com.ralsadex.tclmobile;

/**
 * Layout resource IDs use type byte 0x03, with entries numbered in alphabetical order of file
 * name. For example, activity_main = 0x7f030000 is entry 0 and web_loading... web_browser_fragment
 * = 0x7f030025 is entry 37. Adding or removing a layout file can shift every later number, so only
 * the names are stable across builds.
 */
public final class R$layout {
    public static final int activity_main = 2130903040;
    public static final int activity_remote_main = 2130903041;
    /**
     * The _400x800 suffix makes this a separate layout file with its own ID, not a resource
     * qualifier. Code has to choose between it and activity_remote_main explicitly.
     */
    public static final int activity_remote_main_400x800 = 2130903042;
    public static final int av_share_guide = 2130903043;
    public static final int camera_diy = 2130903044;
    public static final int content_frame = 2130903045;
    public static final int device_listview_items = 2130903046;
    public static final int dialog = 2130903047;
    public static final int fragment_about = 2130903048;
    public static final int fragment_about_update = 2130903049;
    public static final int fragment_selection_common = 2130903050;
    public static final int fragment_selection_launch = 2130903051;
    public static final int fragment_test = 2130903052;
    public static final int include_menu_item = 2130903053;
    public static final int item_tab = 2130903054;
    public static final int layout_content = 2130903055;
    public static final int layout_main = 2130903056;
    public static final int left_sliding_menu = 2130903057;
    public static final int main_activity_remote_top = 2130903058;
    public static final int main_activity_top = 2130903059;
    public static final int main_activity_top_common = 2130903060;
    public static final int menu_frame = 2130903061;
    public static final int play_control_online = 2130903062;
    public static final int progress = 2130903063;
    public static final int pull_to_load_footer = 2130903064;
    public static final int pull_to_load_footer_progressbar = 2130903065;
    public static final int pull_to_refresh_header = 2130903066;
    public static final int pull_to_refresh_header2 = 2130903067;
    public static final int slidingmenumain = 2130903068;
    public static final int tb_munion_aditem = 2130903069;
    public static final int tb_munion_adview = 2130903070;
    public static final int tcl_progress_dialog = 2130903071;
    public static final int umeng_common_download_notification = 2130903072;
    public static final int umeng_update_dialog = 2130903073;
    public static final int upgrade_dialog = 2130903074;
    public static final int uploadimageoption = 2130903075;
    public static final int video_play = 2130903076;
    public static final int web_browser_fragment = 2130903077;
}
