package com.ralsadex.tclmobile;

/**
 * Generated Android resource IDs for views, in the form 0xPPTTEEEE: package byte 0x7f, type byte
 * 0x06, then a 16-bit entry index. For example, left = 2131099648 = 0x7f060000 is entry 0, and
 * Fragement_Member = 2131099862 = 0x7f0600d6 is entry 214. Each value must stay unique within this
 * type, because findViewById and layout references resolve views by this number alone.
 */
public final class R$id {
    /**
     * Field names must match the android:id names in the XML exactly, misspellings included
     * (Fragement, remoute, fragemnt, songer, radom). Renaming a field here without renaming it in
     * the layouts breaks that lookup.
     */
    public static final int Fragement_Member = 2131099862;
    public static final int accordion = 2131099664;
    public static final int action_settings = 2131099866;
    public static final int action_settings2 = 2131099867;
    public static final int activity_remote_main_top = 2131099722;
    public static final int activity_remoute_text1 = 2131099714;
    public static final int activity_remoute_text2 = 2131099715;
    public static final int ad_image = 2131099833;
    public static final int album_layout = 2131099804;
    public static final int all_devices_list = 2131099780;
    public static final int auto_focus = 2131099666;
    public static final int back_imageview = 2131099797;
    public static final int blur_image = 2131099795;
    public static final int bt_click = 2131099762;
    public static final int btn_UserService = 2131099730;
    public static final int btn_left = 2131099728;
    public static final int circleview = 2131099770;
    public static final int connect_tip = 2131099773;
    public static final int connect_tips_view = 2131099782;
    public static final int connect_tv_status_return = 2131099789;
    public static final int connect_tv_status_view = 2131099784;
    public static final int connected_lan = 2131099776;
    public static final int content = 2131099737;
    public static final int content_frame = 2131099731;
    /**
     * Several IDs here are low-numbered entries (0x7f060000 to 0x7f06001d, from left up to
     * search_book_contents_succeeded). These IDs do not come from views inside layouts. They may
     * also be compared in message handlers or enum-like attributes, so they must keep their own
     * distinct values.
     */
    public static final int cubein = 2131099655;
    public static final int cubeout = 2131099656;
    public static final int current_time = 2131099810;
    public static final int current_wifi = 2131099775;
    /**
     * decode, quit and restart_preview are used as integer identifiers, which need not be attached
     * to any view. Code that switches on them depends on each value being distinct from every
     * other ID in this class.
     */
    public static final int decode = 2131099667;
    public static final int decode_failed = 2131099668;
    public static final int decode_succeeded = 2131099669;
    public static final int device_list_sliding_menu = 2131099769;
    public static final int device_name = 2131099732;
    public static final int dialog_message = 2131099838;
    public static final int dividerline_1 = 2131099774;
    public static final int dividerline_2 = 2131099779;
    public static final int encode_failed = 2131099670;
    public static final int encode_succeeded = 2131099671;
    public static final int file_name = 2131099798;
    public static final int fliphorizontal = 2131099658;
    public static final int flipvertical = 2131099657;
    public static final int fragemnt_about_update_newversion = 2131099753;
    public static final int fragment_about_back = 2131099742;
    public static final int fragment_about_botton = 2131099747;
    public static final int fragment_about_entryupdate = 2131099748;
    public static final int fragment_about_middle = 2131099744;
    public static final int fragment_about_softicon = 2131099745;
    public static final int fragment_about_softversion = 2131099746;
    public static final int fragment_about_tipshow = 2131099749;
    public static final int fragment_about_title = 2131099743;
    public static final int fragment_about_top = 2131099741;
    public static final int fragment_about_update_back = 2131099751;
    public static final int fragment_about_update_button = 2131099757;
    public static final int fragment_about_update_curversion = 2131099754;
    public static final int fragment_about_update_detail = 2131099759;
    public static final int fragment_about_update_middle = 2131099752;
    public static final int fragment_about_update_newversion_publishtime = 2131099755;
    public static final int fragment_about_update_newversion_size = 2131099756;
    public static final int fragment_about_update_top = 2131099750;
    public static final int fullscreen = 2131099651;
    public static final int gridview = 2131099865;
    public static final int imageButtonCancer = 2131099857;
    public static final int imageButtonTakeCamara = 2131099855;
    public static final int imageButtonTakePhoto = 2131099856;
    public static final int imageView1 = 2131099736;
    /**
     * Because these are static final ints, javac copies the literal into every class that reads
     * them. If the numbers change, every dependent class must be rebuilt, or it keeps the old
     * values and finds the wrong view or none.
     */
    public static final int jazzyPager = 2131099678;
    public static final int launch_product_query = 2131099672;
    public static final int left = 2131099648;
    public static final int linearLayout1 = 2131099808;
    public static final int linearLayout_video = 2131099861;
    public static final int linearlayout_bg = 2131099813;
    public static final int list_empty_view = 2131099781;
    public static final int ll_top = 2131099727;
    public static final int loading = 2131099837;
    public static final int main_activity_top = 2131099783;
    public static final int main_activity_top_lefticon = 2131099788;
    public static final int margin = 2131099650;
    public static final int member_image = 2131099690;
    public static final int member_layout = 2131099689;
    public static final int member_text = 2131099691;
    public static final int menu_frame = 2131099794;
    public static final int message = 2131099738;
    public static final int movie_image = 2131099681;
    public static final int movie_layout = 2131099680;
    public static final int movie_text = 2131099682;
    public static final int music_list = 2131099818;
    public static final int negativeButton = 2131099739;
    public static final int next = 2131099817;
    public static final int none = 2131099652;
    public static final int normal_iv = 2131099764;
    public static final int normal_layout = 2131099763;
    public static final int normal_tv = 2131099765;
    public static final int play = 2131099816;
    public static final int positiveButton = 2131099740;
    public static final int prev = 2131099815;
    public static final int preview_view = 2131099725;
    public static final int progress = 2131099821;
    public static final int progress_bar = 2131099733;
    public static final int progress_frame = 2131099835;
    public static final int progress_layout = 2131099809;
    public static final int promoter_frame = 2131099834;
    public static final int pull_to_load_footer_content = 2131099822;
    public static final int pull_to_load_footer_hint_textview = 2131099824;
    public static final int pull_to_load_footer_progressbar = 2131099823;
    public static final int pull_to_refresh_header_arrow = 2131099830;
    public static final int pull_to_refresh_header_content = 2131099825;
    public static final int pull_to_refresh_header_hint_textview = 2131099827;
    public static final int pull_to_refresh_header_progressbar = 2131099831;
    public static final int pull_to_refresh_header_text = 2131099826;
    public static final int pull_to_refresh_header_time = 2131099829;
    public static final int pull_to_refresh_last_update_time_text = 2131099828;
    public static final int push_tv_icon = 2131099802;
    public static final int push_tv_layout = 2131099801;
    public static final int quit = 2131099673;
    public static final int radar_view = 2131099771;
    public static final int radom_imageview = 2131099814;
    public static final int refresh = 2131099778;
    public static final int relative_layout = 2131099796;
    public static final int relative_layout_video = 2131099860;
    public static final int relativelayout_bg = 2131099858;
    public static final int remote_botton_keygroup = 2131099696;
    public static final int remote_downkey = 2131099704;
    public static final int remote_homekey = 2131099694;
    public static final int remote_leftkey = 2131099705;
    public static final int remote_menukey = 2131099695;
    public static final int remote_mousepannel = 2131099711;
    public static final int remote_mousepannel_arrow = 2131099713;
    public static final int remote_mousepannel_view = 2131099712;
    public static final int remote_okkey = 2131099702;
    public static final int remote_powerkey = 2131099693;
    public static final int remote_returnkey = 2131099700;
    public static final int remote_rightkey = 2131099706;
    public static final int remote_selectmode_key = 2131099717;
    public static final int remote_selectmode_mouse = 2131099719;
    public static final int remote_selectmode_touch = 2131099718;
    public static final int remote_speechsoundkey = 2131099699;
    public static final int remote_top_keygroup = 2131099692;
    public static final int remote_touchpannel = 2131099707;
    public static final int remote_touchpannel_bg = 2131099708;
    public static final int remote_touchpannel_point = 2131099710;
    public static final int remote_touchpannel_view = 2131099709;
    public static final int remote_upkey = 2131099703;
    public static final int remote_volumedownkey = 2131099698;
    public static final int remote_volumeupkey = 2131099697;
    public static final int remote_wheel = 2131099701;
    /**
     * remoute_selectmode (0x7f060074) is a separate entry from remote_selectmode_key, mouse and
     * touch (0x7f060075 to 0x7f060077). Code must use the exact spelled name it needs.
     */
    public static final int remoute_selectmode = 2131099716;
    public static final int restart_preview = 2131099674;
    public static final int return_scan_result = 2131099675;
    public static final int right = 2131099649;
    public static final int rotatedown = 2131099663;
    public static final int rotateup = 2131099662;
    public static final int scanbutton = 2131099772;
    public static final int search_book_contents_failed = 2131099676;
    public static final int search_book_contents_succeeded = 2131099677;
    public static final int search_image = 2131099687;
    public static final int search_layout = 2131099686;
    public static final int search_text = 2131099688;
    public static final int seekBar1 = 2131099812;
    public static final int select_flag_iv = 2131099734;
    public static final int selected_iv = 2131099767;
    public static final int selected_layout = 2131099766;
    public static final int selected_tv = 2131099768;
    public static final int selected_view = 2131099665;
    public static final int sendto_TV = 2131099803;
    public static final int share_guide_layout = 2131099723;
    public static final int share_guide_viewstub = 2131099819;
    public static final int siri_wave_view = 2131099720;
    public static final int siriwave_view_tips = 2131099721;
    public static final int slidingmenumain = 2131099832;
    public static final int singer = 2131099806;
    public static final int song_name = 2131099805;
    public static final int songer_name = 2131099799;
    public static final int stack = 2131099659;
    public static final int standard = 2131099653;
    public static final int status_msg = 2131099836;
    public static final int store_image = 2131099684;
    public static final int store_layout = 2131099683;
    public static final int store_text = 2131099685;
    public static final int tabhost = 2131099679;
    public static final int tablet = 2131099654;
    public static final int tcast = 2131099800;
    public static final int textview = 2131099820;
    public static final int tips1 = 2131099724;
    public static final int title = 2131099735;
    public static final int topstatus_layout = 2131099785;
    public static final int topstatus_layout2 = 2131099792;
    public static final int topstatus_text = 2131099786;
    public static final int topstatus_text_jingxuan = 2131099790;
    public static final int topstatus_text_leibie = 2131099791;
    public static final int topstatus_text_title = 2131099793;
    public static final int topstatus_view = 2131099787;
    public static final int total_time = 2131099811;
    public static final int tv_intro = 2131099761;
    public static final int tv_tabName = 2131099760;
    public static final int tv_title = 2131099729;
    /**
     * Entries with this prefix must keep the names the bundled update and notification code looks
     * up. That code may resolve them by name at run time, so renaming the XML ids breaks it even
     * when the build still compiles.
     */
    public static final int umeng_common_icon_view = 2131099839;
    public static final int umeng_common_notification = 2131099843;
    public static final int umeng_common_notification_controller = 2131099840;
    public static final int umeng_common_progress_bar = 2131099846;
    public static final int umeng_common_progress_text = 2131099845;
    public static final int umeng_common_rich_notification_cancel = 2131099842;
    public static final int umeng_common_rich_notification_continue = 2131099841;
    public static final int umeng_common_title = 2131099844;
    public static final int umeng_update_content = 2131099850;
    public static final int umeng_update_frame = 2131099847;
    public static final int umeng_update_id_cancel = 2131099853;
    public static final int umeng_update_id_check = 2131099851;
    public static final int umeng_update_id_close = 2131099849;
    public static final int umeng_update_id_ignore = 2131099854;
    public static final int umeng_update_id_ok = 2131099852;
    public static final int umeng_update_wifi_indicator = 2131099848;
    public static final int updatetitle = 2131099758;
    public static final int video_thumbnail_image = 2131099807;
    public static final int videoview = 2131099859;
    public static final int viewfinder_view = 2131099726;
    public static final int web_loading_pb = 2131099863;
    public static final int webview = 2131099864;
    public static final int wifi_name = 2131099777;
    public static final int zoomin = 2131099660;
    public static final int zoomout = 2131099661;
}
