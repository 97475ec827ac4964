package com.belvilor.android.general;

public final class R {

    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int centered=0x7f010012;
        public static final int clipPadding=0x7f01001a;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int fillColor=0x7f010013;
        public static final int footerColor=0x7f01001b;
        public static final int footerIndicatorHeight=0x7f01001e;
        public static final int footerIndicatorStyle=0x7f01001d;
        public static final int footerIndicatorUnderlinePadding=0x7f01001f;
        public static final int footerLineHeight=0x7f01001c;
        public static final int footerPadding=0x7f010020;
        public static final int orientation=0x7f010015;
        public static final int pageColor=0x7f010014;
        public static final int radius=0x7f010016;
        public static final int selectedBold=0x7f010022;
        public static final int selectedColor=0x7f010021;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int snap=0x7f010017;
        public static final int strokeColor=0x7f010018;
        public static final int strokeWidth=0x7f010019;
        public static final int mode=0x7f010000;
        public static final int textColor=0x7f010023;
        public static final int textSize=0x7f010024;
        public static final int titlePadding=0x7f010025;
        public static final int topPadding=0x7f010026;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
        public static final int vpiCirclePageIndicatorStyle=0x7f01000e;
        public static final int vpiTabPageIndicatorStyle=0x7f010010;
        public static final int vpiTabTextStyle=0x7f010011;
        public static final int vpiTitlePageIndicatorStyle=0x7f01000f;
    }
    public static final class array {
        public static final int LocalVideoTab=0x7f070000;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f0b0000;
        public static final int default_circle_indicator_snap=0x7f0b0001;
        public static final int default_title_indicator_selected_bold=0x7f0b0002;
    }
    public static final class color {
        public static final int alpha_blue2=0x7f09000b;
        public static final int black=0x7f090002;
        public static final int blacktranslucent_background=0x7f090006;
        public static final int default_circle_indicator_fill_color=0x7f09000d;
        public static final int default_circle_indicator_page_color=0x7f09000e;
        public static final int default_circle_indicator_stroke_color=0x7f09000f;
        public static final int default_title_indicator_footer_color=0x7f090010;
        public static final int default_title_indicator_selected_color=0x7f090011;
        public static final int default_title_indicator_text_color=0x7f090012;
        public static final int gray=0x7f090003;
        public static final int gray_ccc=0x7f090007;
        public static final int left_menu_sel=0x7f09000c;
        public static final int light_blue=0x7f090005;
        public static final int light_gray=0x7f090004;
        public static final int main_background=0x7f090009;
        public static final int main_color=0x7f09000a;
        public static final int play_tags_text_color=0x7f090013;
        public static final int player_color_subtitle=0x7f090008;
        public static final int red=0x7f090000;
        public static final int tab_text_color=0x7f090014;
        public static final int tags_text_color=0x7f090015;
        public static final int white=0x7f090001;
    }
    public static final class dimen {
        public static final int channel_tag_wh=0x7f0a0009;
        public static final int default_circle_indicator_radius=0x7f0a000d;
        public static final int default_circle_indicator_stroke_width=0x7f0a000e;
        public static final int default_title_indicator_clip_padding=0x7f0a000f;
        public static final int default_title_indicator_footer_indicator_height=0x7f0a0011;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0a0012;
        public static final int default_title_indicator_footer_line_height=0x7f0a0010;
        public static final int default_title_indicator_footer_padding=0x7f0a0013;
        public static final int default_title_indicator_text_size=0x7f0a0014;
        public static final int default_title_indicator_title_padding=0x7f0a0015;
        public static final int default_title_indicator_top_padding=0x7f0a0016;
        public static final int main_bottom_tip_height=0x7f0a0001;
        public static final int pull_refresh_view_height=0x7f0a0002;
        public static final int switchview_height=0x7f0a000b;
        public static final int switchview_width=0x7f0a000a;
        public static final int text_size_big=0x7f0a0006;
        public static final int text_size_least_small=0x7f0a0003;
        public static final int text_size_mid=0x7f0a0005;
        public static final int text_size_small=0x7f0a0004;
        public static final int title_bg_height=0x7f0a0000;
        public static final int video_item_cache_below_img=0x7f0a000c;
        public static final int video_thumbnail_height=0x7f0a0008;
        public static final int video_thumbnail_width=0x7f0a0007;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int app_share_weixin=0x7f020001;
        public static final int app_share_weixin_friend=0x7f020002;
        public static final int bg_action_bar_left=0x7f020003;
        public static final int bg_bottom_shape=0x7f020004;
        public static final int bg_btn_play_nor=0x7f020005;
        public static final int bg_btn_setting_space=0x7f020006;
        public static final int bg_btn_setting_space_normal=0x7f020007;
        public static final int bg_btn_setting_space_selected=0x7f020008;
        public static final int bg_component_preesed=0x7f020009;
        public static final int bg_drag_back=0x7f02000a;
        public static final int bg_drag_forward=0x7f02000b;
        public static final int bg_error_view=0x7f02000c;
        public static final int bg_indicator_tab_text=0x7f02000d;
        public static final int bg_item_bw=0x7f02000e;
        public static final int bg_left_item_sel=0x7f02000f;
        public static final int bg_left_menu_item=0x7f020010;
        public static final int bg_main_bottom_tip_progress=0x7f020011;
        public static final int bg_play_tag_video=0x7f020012;
        public static final int bg_player_brightness=0x7f020013;
        public static final int bg_player_darkness=0x7f020014;
        public static final int bg_player_mute=0x7f020015;
        public static final int bg_player_pop=0x7f020016;
        public static final int bg_player_volume=0x7f020017;
        public static final int bg_sb_alpha=0x7f020018;
        public static final int bg_sb_off=0x7f020019;
        public static final int bg_sb_on=0x7f02001a;
        public static final int bg_select_channel=0x7f02001b;
        public static final int bg_setting_item=0x7f02001c;
        public static final int bg_space_bar_exists=0x7f02001d;
        public static final int bg_thumbnail_bottom_shape=0x7f02001e;
        public static final int bg_top_shape=0x7f02001f;
        public static final int bg_transport=0x7f020020;
        public static final int bg_transport_cancel=0x7f020021;
        public static final int bg_video_item=0x7f020022;
        public static final int bg_video_item_normal=0x7f020023;
        public static final int bg_video_item_selected=0x7f020024;
        public static final int bg_video_loading=0x7f020025;
        public static final int btn_dark=0x7f020026;
        public static final int btn_green=0x7f020027;
        public static final int btn_play_show_tags=0x7f020028;
        public static final int btn_play_show_tags_0=0x7f020029;
        public static final int btn_play_show_tags_1=0x7f02002a;
        public static final int dianshizongyi=0x7f02002b;
        public static final int dianziyouxi=0x7f02002c;
        public static final int ertongleyuan=0x7f02002d;
        public static final int ic_bluetooth=0x7f02002e;
        public static final int ic_cached=0x7f02002f;
        public static final int ic_cached_un_download=0x7f020030;
        public static final int ic_check_nor=0x7f020031;
        public static final int ic_check_sel=0x7f020032;
        public static final int ic_checkbox=0x7f020033;
        public static final int ic_correction_error=0x7f020034;
        public static final int ic_correction_error_nor=0x7f020035;
        public static final int ic_correction_error_nor_white=0x7f020036;
        public static final int ic_correction_error_sel=0x7f020037;
        public static final int ic_correction_error_white=0x7f020038;
        public static final int ic_delete=0x7f020039;
        public static final int ic_his_watch_count=0x7f02003a;
        public static final int ic_item_right=0x7f02003b;
        public static final int ic_keyword_search=0x7f02003c;
        public static final int ic_launcher=0x7f02003d;
        public static final int ic_left_menu_download=0x7f02003e;
        public static final int ic_left_menu_download_nor=0x7f02003f;
        public static final int ic_left_menu_download_sel=0x7f020040;
        public static final int ic_left_menu_fav=0x7f020041;
        public static final int ic_left_menu_favorite_nor=0x7f020042;
        public static final int ic_left_menu_favorite_sel=0x7f020043;
        public static final int ic_left_menu_feedback=0x7f020044;
        public static final int ic_left_menu_feedback_nor=0x7f020045;
        public static final int ic_left_menu_feedback_sel=0x7f020046;
        public static final int ic_left_menu_gift_nor=0x7f020047;
        public static final int ic_left_menu_gift_sel=0x7f020048;
        public static final int ic_left_menu_his=0x7f020049;
        public static final int ic_left_menu_history_nor=0x7f02004a;
        public static final int ic_left_menu_history_sel=0x7f02004b;
        public static final int ic_left_menu_home=0x7f02004c;
        public static final int ic_left_menu_home_nor=0x7f02004d;
        public static final int ic_left_menu_home_sel=0x7f02004e;
        public static final int ic_left_menu_my_transport=0x7f02004f;
        public static final int ic_left_menu_recieve_nor=0x7f020050;
        public static final int ic_left_menu_recieve_sel=0x7f020051;
        public static final int ic_left_menu_send_apk=0x7f020052;
        public static final int ic_left_menu_setting_nor=0x7f020053;
        public static final int ic_left_menu_setting_sel=0x7f020054;
        public static final int ic_left_menu_settings=0x7f020055;
        public static final int ic_left_menu_transport=0x7f020056;
        public static final int ic_left_menu_transport_nor=0x7f020057;
        public static final int ic_left_menu_transport_sel=0x7f020058;
        public static final int ic_left_menu_waqu_nor=0x7f020059;
        public static final int ic_left_menu_waqu_sel=0x7f02005a;
        public static final int ic_left_menu_zerom=0x7f02005b;
        public static final int ic_mediacontroller_next=0x7f02005c;
        public static final int ic_mediacontroller_pre=0x7f02005d;
        public static final int ic_mediacontroller_screen=0x7f02005e;
        public static final int ic_mediacontroller_to_big_screen=0x7f02005f;
        public static final int ic_mediacontroller_to_small_screen=0x7f020060;
        public static final int ic_scan_result=0x7f020061;
        public static final int ic_search_ap_1=0x7f020062;
        public static final int ic_search_ap_2=0x7f020063;
        public static final int ic_search_ap_3=0x7f020064;
        public static final int ic_search_ap_4=0x7f020065;
        public static final int ic_small_download=0x7f020066;
        public static final int ic_small_download_mid=0x7f020067;
        public static final int ic_small_download_mid_white=0x7f020068;
        public static final int ic_small_download_nor=0x7f020069;
        public static final int ic_small_download_nor_white=0x7f02006a;
        public static final int ic_small_download_sel=0x7f02006b;
        public static final int ic_small_download_white=0x7f02006c;
        public static final int ic_small_favorite=0x7f02006d;
        public static final int ic_small_favorite_nor=0x7f02006e;
        public static final int ic_small_favorite_nor_white=0x7f02006f;
        public static final int ic_small_favorite_sel=0x7f020070;
        public static final int ic_small_favorite_white=0x7f020071;
        public static final int ic_small_rocket=0x7f020072;
        public static final int ic_small_rocket_nor=0x7f020073;
        public static final int ic_small_rocket_nor_white=0x7f020074;
        public static final int ic_small_rocket_sel=0x7f020075;
        public static final int ic_small_rocket_white=0x7f020076;
        public static final int ic_small_share=0x7f020077;
        public static final int ic_small_share_nor=0x7f020078;
        public static final int ic_small_share_nor_white=0x7f020079;
        public static final int ic_small_share_sel=0x7f02007a;
        public static final int ic_small_share_white=0x7f02007b;
        public static final int ic_title_search=0x7f02007c;
        public static final int ic_title_search_nor=0x7f02007d;
        public static final int ic_title_search_sel=0x7f02007e;
        public static final int ic_title_toggle=0x7f02007f;
        public static final int ic_title_toggle_nor=0x7f020080;
        public static final int ic_title_toggle_sel=0x7f020081;
        public static final int ic_un_cache=0x7f020082;
        public static final int ic_video_play_back=0x7f020083;
        public static final int ic_video_play_back_nor=0x7f020084;
        public static final int ic_video_play_back_sel=0x7f020085;
        public static final int input_border=0x7f020086;
        public static final int input_border_normal=0x7f020087;
        public static final int input_border_process=0x7f020088;
        public static final int interest_list_mask=0x7f020089;
        public static final int left_menu_item_bg=0x7f0200ac;
        public static final int leirengaoxiao=0x7f02008a;
        public static final int logo=0x7f02008b;
        public static final int mediacontroller_pause01=0x7f02008c;
        public static final int mediacontroller_pause_button=0x7f02008d;
        public static final int mediacontroller_play01=0x7f02008e;
        public static final int mediacontroller_play_button=0x7f02008f;
        public static final int pull_down_arrow=0x7f020090;
        public static final int scrubber_control_normal=0x7f020091;
        public static final int scrubber_control_selector_holo=0x7f020092;
        public static final int scrubber_primary_holo=0x7f020093;
        public static final int scrubber_progress_horizontal_holo_dark=0x7f020094;
        public static final int scrubber_secondary_holo=0x7f020095;
        public static final int scrubber_track_holo_dark=0x7f020096;
        public static final int shape_dialog=0x7f020097;
        public static final int shape_play_tags=0x7f020098;
        public static final int shape_play_tags_nor=0x7f020099;
        public static final int shape_play_tags_sel=0x7f02009a;
        public static final int shape_tags=0x7f02009b;
        public static final int shape_tags_nor=0x7f02009c;
        public static final int shape_tags_sel=0x7f02009d;
        public static final int shichangmeizhuang=0x7f02009e;
        public static final int title_line=0x7f02009f;
        public static final int transparent=0x7f0200ab;
        public static final int vpi__tab_indicator=0x7f0200a0;
        public static final int vpi__tab_selected_focused_holo=0x7f0200a1;
        public static final int vpi__tab_selected_holo=0x7f0200a2;
        public static final int vpi__tab_selected_pressed_holo=0x7f0200a3;
        public static final int vpi__tab_unselected_focused_holo=0x7f0200a4;
        public static final int vpi__tab_unselected_holo=0x7f0200a5;
        public static final int vpi__tab_unselected_pressed_holo=0x7f0200a6;
        public static final int xuankuwudao=0x7f0200a7;
        public static final int yangguangmeinv=0x7f0200a8;
        public static final int yingyinyule=0x7f0200a9;
        public static final int yundongtiyu=0x7f0200aa;

    }
    public static final class id {
        /**
         * 标题栏
         */
        public static final int base_title_bar=0x7f08003f;
        public static final int btn_add_space=0x7f08007f;
        public static final int btn_bluetooth_share=0x7f080047;
        public static final int btn_entry=0x7f080011;
        public static final int btn_play=0x7f080098;
        public static final int btn_reduce_space=0x7f08007e;
        public static final int btn_search=0x7f08003b;
        public static final int btn_trans_again=0x7f080099;
        public static final int btn_trans_list=0x7f08009a;
        public static final int btn_transport_cancel=0x7f08009f;
        public static final int cb_cur_key_error=0x7f08004e;
        public static final int cb_play_error=0x7f08004c;
        public static final int cb_seekbar_error=0x7f080050;
        public static final int cb_title_error=0x7f08004d;
        public static final int cb_video_error=0x7f08004f;
        public static final int ccp=0x7f080010;
        public static final int down_img=0x7f08000c;
        public static final int down_pb=0x7f08000e;
        public static final int down_tv=0x7f08000d;
        public static final int et_other=0x7f080051;
        public static final int et_search_keyword=0x7f08003a;
        public static final int feed_back_contact=0x7f080054;
        public static final int feed_back_content=0x7f080053;
        public static final int fl_playview=0x7f08002e;
        public static final int fullscreen=0x7f080003;
        /**
         * 头部
         */
        public static final int head_arrowImageView=0x7f0800ba;
        /**
         * 内容
         */
        public static final int head_contentLayout=0x7f0800b9;
        public static final int head_errorTipsTextView=0x7f0800be;
        public static final int head_error_layout=0x7f0800bd;
        public static final int head_progressBar=0x7f0800bb;
        public static final int head_tipsTextView=0x7f0800bc;
        public static final int horizontal=0x7f080006;
        public static final int hsv_tags=0x7f0800aa;
        public static final int ib_small_share=0x7f0800b5;
        public static final int idc_ad_indicator=0x7f080013;
        public static final int img_ap_icon=0x7f0800b2;
        public static final int img_back=0x7f080039;
        public static final int img_delete=0x7f08003c;
        public static final int img_icon=0x7f0800a3;
        public static final int img_searching=0x7f08008f;
        public static final int img_video_icon=0x7f080091;
        public static final int indicator=0x7f0800a0;
        public static final int iv_brightness=0x7f080034;
        public static final int iv_correction_error=0x7f080021;
        public static final int iv_download_transport=0x7f08001e;
        public static final int iv_drag_back=0x7f080030;
        public static final int iv_drag_forward=0x7f080032;
        public static final int iv_error_view=0x7f080015;
        public static final int iv_fav=0x7f08001f;
        public static final int iv_img=0x7f0800a5;
        public static final int iv_next_play=0x7f080029;
        public static final int iv_pre_play=0x7f080028;
        public static final int iv_selected=0x7f0800a6;
        public static final int iv_share=0x7f080020;
        public static final int iv_showtags_bar=0x7f08002a;
        public static final int iv_small_download_transport=0x7f0800b0;
        public static final int iv_small_fav=0x7f080067;
        public static final int iv_small_share=0x7f080066;
        public static final int iv_volume=0x7f080037;
        public static final int left=0x7f080000;
        public static final int ll_brightness=0x7f080033;
        public static final int ll_channels=0x7f08002b;
        public static final int ll_channels_videos=0x7f08002c;
        public static final int ll_settings=0x7f080081;
        public static final int ll_space_bar=0x7f080072;
        public static final int ll_split_space_bar=0x7f080077;
        public static final int ll_tags=0x7f0800ac;
        public static final int ll_timing=0x7f08002f;
        public static final int ll_volume_center=0x7f080036;
        public static final int load_rate=0x7f08006e;
        public static final int logo=0x7f08005f;
        public static final int lr_img_deal=0x7f08000b;
        public static final int lsv_context=0x7f080049;
        public static final int lv_search_tips=0x7f08003e;
        public static final int main_frame=0x7f080062;
        public static final int main_radio=0x7f080061;
        public static final int margin=0x7f080002;
        public static final int more_search_keyword=0x7f080005;
        public static final int mediacontroller_file_name=0x7f08001d;
        public static final int mediacontroller_play_pause=0x7f080026;
        public static final int mediacontroller_seekbar=0x7f080025;
        public static final int mediacontroller_time_current=0x7f080023;
        public static final int mediacontroller_time_total=0x7f080024;
        public static final int mediacontroller_to_screen=0x7f080027;
        public static final int menu_frame=0x7f0800b6;
        public static final int none=0x7f080008;
        public static final int page_indicator_view=0x7f08005c;
        public static final int pb_loading=0x7f080016;
        public static final int play_controller=0x7f080063;
        public static final int play_pctv=0x7f08006d;
        public static final int pro_accept=0x7f080096;
        public static final int pro_send=0x7f08009e;
        public static final int pulldown_footer_loading=0x7f0800b8;
        public static final int pulldown_footer_text=0x7f0800b7;
        public static final int right=0x7f080001;
        public static final int rl_auto_play=0x7f080084;
        public static final int rl_auto_zerom=0x7f080082;
        public static final int rl_clean_download=0x7f08008a;
        public static final int rl_clean_his=0x7f080086;
        public static final int rl_clean_ts=0x7f080088;
        public static final int rl_clean_zerom=0x7f08008c;
        public static final int rl_lcc=0x7f080060;
        public static final int rl_mediacontroller_bottom=0x7f080022;
        public static final int rl_mediacontroller_top=0x7f08001b;
        public static final int rl_small_download_transport=0x7f0800af;
        public static final int rl_small_fav=0x7f0800ae;
        public static final int rl_small_share=0x7f0800ad;
        public static final int rl_space=0x7f08007d;
        public static final int rl_top_anim=0x7f08006f;
        public static final int rl_video_bar=0x7f0800ab;
        public static final int rl_video_statusbar=0x7f080065;
        public static final int smn_bar=0x7f080064;
        public static final int selected_view=0x7f080004;
        public static final int slidingmenumain=0x7f0800bf;
        public static final int sov_favorite_list=0x7f080052;
        public static final int sov_list=0x7f08004b;
        public static final int sov_history_list=0x7f08005a;
        public static final int sov_home_list=0x7f080048;
        public static final int sov_zerom_list=0x7f0800a2;
        public static final int sv_auto_play=0x7f080085;
        public static final int sv_auto_zerom=0x7f080083;
        public static final int tag_videos_loading=0x7f08002d;
        public static final int titleText=0x7f080044;
        public static final int title_bar=0x7f08004a;
        public static final int title_left_back=0x7f08001c;
        public static final int title_left_iv=0x7f080041;
        public static final int title_left_rl=0x7f080040;
        public static final int title_left_tv=0x7f080042;
        public static final int title_right_iv=0x7f080045;
        public static final int title_right_rl=0x7f080043;
        public static final int title_right_tv=0x7f080046;
        public static final int triangle=0x7f080009;
        public static final int tv_adjust_space_title=0x7f08007c;
        public static final int tv_ap_name=0x7f0800b3;
        public static final int tv_bar_download_len=0x7f080073;
        public static final int tv_bar_exists_len=0x7f080076;
        public static final int tv_bar_ts_len=0x7f080074;
        public static final int tv_bar_zero_len=0x7f080075;
        public static final int tv_brightness_percent=0x7f080035;
        public static final int tv_download_content_tip=0x7f080019;
        public static final int tv_download_len=0x7f08008b;
        public static final int tv_download_len_title=0x7f080078;
        public static final int tv_drag_time=0x7f080031;
        public static final int tv_duration=0x7f080094;
        public static final int tv_exists_len_title=0x7f08007b;
        public static final int tv_his_len=0x7f080087;
        public static final int tv_his_sheng_title=0x7f080070;
        public static final int tv_history_keyword=0x7f0800b4;
        public static final int tv_left_tab=0x7f08005d;
        public static final int tv_name=0x7f0800a4;
        public static final int tv_no_data=0x7f080014;
        public static final int tv_score=0x7f080095;
        public static final int tv_shengM=0x7f080071;
        public static final int tv_space_tip=0x7f080018;
        public static final int tv_tag=0x7f0800b1;
        public static final int tv_title=0x7f08000f;
        public static final int tv_trans_tips=0x7f08009b;
        public static final int tv_ts_len=0x7f080089;
        public static final int tv_ts_len_title=0x7f080079;
        public static final int tv_video_desc=0x7f080092;
        public static final int tv_video_size=0x7f080093;
        public static final int tv_videoview_bg=0x7f08006c;
        public static final int tv_volume_percent=0x7f080038;
        public static final int tv_watch_count=0x7f080069;
        public static final int tv_zerom_len=0x7f08008d;
        public static final int tv_zerom_len_title=0x7f08007a;
        public static final int underline=0x7f08000a;
        public static final int v_guide_area=0x7f080097;
        public static final int v_his_tip=0x7f08005b;
        public static final int v_history_area=0x7f080055;
        public static final int v_hot_area=0x7f080057;
        /**
         * 列表
         */
        public static final int v_list_area=0x7f08003d;
        public static final int v_progress_download=0x7f080017;
        public static final int v_search_ap=0x7f08009c;
        public static final int v_search_history=0x7f080056;
        public static final int v_search_hot=0x7f080058;
        public static final int v_search_result=0x7f08009d;
        public static final int v_search_title=0x7f080059;
        public static final int v_transport_area=0x7f080090;
        public static final int v_waiting_area=0x7f08008e;
        public static final int vertical=0x7f080007;
        public static final int video_controller=0x7f08001a;
        public static final int video_list_thumbnail=0x7f0800a8;
        public static final int video_status_downloaded=0x7f080068;
        public static final int video_title=0x7f0800a9;
        public static final int video_title_layout=0x7f0800a7;
        public static final int video_view=0x7f08006b;
        public static final int view_divider=0x7f080080;
        public static final int vp_ad_view_pager=0x7f080012;
        public static final int vp_category_videos=0x7f08005e;
        public static final int vp_videos=0x7f08006a;
        public static final int vp_zerom_videos=0x7f0800a1;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0c0001;
    }
    public static final class layout {
        public static final int download_notification=0x7f030000;
        /**
         * 频道切换
         */
        public static final int include_change_channels=0x7f030001;
        public static final int include_change_channels_paper=0x7f030002;
        public static final int include_load_status=0x7f030003;
        public static final int include_main_bottom_tip=0x7f030004;
        public static final int include_mediacontroller=0x7f030005;
        public static final int include_play_change=0x7f030006;
        public static final int include_play_controller=0x7f030007;
        public static final int include_search_title_view=0x7f030008;
        public static final int include_title_bar=0x7f030009;
        public static final int layer_blutooth_share=0x7f03000a;
        public static final int layer_category_videos=0x7f03000b;
        public static final int layer_channel_search=0x7f03000c;
        public static final int layer_correction=0x7f03000d;
        public static final int layer_favorite_list=0x7f03000e;
        public static final int layer_feedback=0x7f03000f;
        public static final int layer_global_search=0x7f030010;
        public static final int layer_global_sreach_result=0x7f030011;
        public static final int layer_history_list=0x7f030012;
        public static final int layer_home=0x7f030013;
        public static final int layer_init=0x7f030014;
        public static final int layer_left_menu=0x7f030015;
        public static final int layer_main=0x7f030016;
        public static final int layer_play=0x7f030017;
        public static final int layer_play_fragment=0x7f030018;
        public static final int layer_relation_videos=0x7f030019;
        public static final int layer_settings=0x7f03001a;
        public static final int layer_transport_accept=0x7f03001b;
        public static final int layer_transport_send=0x7f03001c;
        public static final int layer_zerom=0x7f03001d;
        public static final int layer_zerom_list=0x7f03001e;
        public static final int list_item_apps=0x7f03001f;
        /**
         * 频道切换
         */
        public static final int list_item_change_channel=0x7f030020;
        public static final int list_item_home=0x7f030021;
        public static final int list_item_play_tag=0x7f030022;
        public static final int list_item_play_tag_videos=0x7f030023;
        public static final int list_item_relation_videos=0x7f030024;
        public static final int list_item_search_ap_result=0x7f030025;
        public static final int list_item_search_history=0x7f030026;
        public static final int list_item_tag=0x7f030027;
        public static final int list_item_video=0x7f030028;
        public static final int mediacontroller=0x7f030029;
        public static final int menu_frame=0x7f03002a;
        public static final int pull_down_footer=0x7f03002b;
        public static final int pull_down_header=0x7f03002c;
        public static final int slidingmenumain=0x7f03002d;
        public static final int vpi__tab=0x7f03002e;
    }
    public static final class raw {
        public static final int libarm=0x7f040000;
    }
    public static final class string {
        public static final int VideoView_error_button=0x7f05000b;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f050009;
        public static final int VideoView_error_text_unknown=0x7f05000a;
        public static final int VideoView_error_title=0x7f050008;
        public static final int action_cancel=0x7f050022;
        public static final int action_clear=0x7f050020;
        public static final int action_confirm=0x7f050021;
        public static final int action_edit=0x7f05001f;
        public static final int app_0M=0x7f05000f;
        public static final int app_about=0x7f050018;
        public static final int app_cancel=0x7f05001c;
        public static final int app_dafen=0x7f050017;
        public static final int app_downlaod=0x7f050010;
        public static final int app_fav=0x7f050011;
        public static final int app_feedback=0x7f050015;
        public static final int app_history=0x7f050012;
        public static final int app_home=0x7f05000e;
        public static final int app_my_transport=0x7f050014;
        public static final int app_name=0x7f05000d;
        public static final int app_search=0x7f05001d;
        public static final int app_send=0x7f05001a;
        public static final int app_send_apk=0x7f050016;
        public static final int app_settings=0x7f050019;
        public static final int app_sure=0x7f05001b;
        public static final int app_tip=0x7f05001e;
        public static final int app_transport=0x7f050013;
        public static final int blutooth_invite=0x7f05004c;
        public static final int blutooth_not_support=0x7f05004d;
        public static final int blutooth_notice=0x7f05004e;
        public static final int blutooth_title=0x7f05004b;
        public static final int collapse_more=0x7f050054;
        public static final int contact_bad_format=0x7f050025;
        public static final int contact_can_not_empty=0x7f050024;
        public static final int content_can_not_empty=0x7f050023;
        public static final int downloading=0x7f05002b;
        public static final int empty_data=0x7f050027;
        public static final int expand_more=0x7f050053;
        public static final int init_decoders=0x7f050028;
        public static final int mediacontroller_play_pause=0x7f05000c;
        public static final int net_error=0x7f050026;
        public static final int permission_group_tools_description=0x7f050003;
        public static final int permission_group_tools_label=0x7f050002;
        public static final int permission_receive_messages_description=0x7f050005;
        public static final int permission_receive_messages_label=0x7f050004;
        public static final int permission_write_providers_description=0x7f050007;
        public static final int permission_write_providers_label=0x7f050006;
        public static final int pull_or_click_load_more=0x7f050036;
        public static final int pull_to_refresh_pull_label=0x7f050037;
        public static final int pull_to_refresh_refreshing_label=0x7f050039;
        public static final int pull_to_refresh_release_label=0x7f050038;
        public static final int search_history=0x7f050050;
        public static final int search_hot_words=0x7f050051;
        public static final int search_search_tips=0x7f050052;
        public static final int search_vido=0x7f05004f;
        public static final int tab_label_0m=0x7f05002d;
        public static final int tab_label_download=0x7f05002e;
        public static final int tab_label_fav=0x7f05002f;
        public static final int tab_label_feedback=0x7f050034;
        public static final int tab_label_history=0x7f050030;
        public static final int tab_label_home=0x7f05002c;
        public static final int tab_label_my_transport=0x7f050032;
        public static final int tab_label_send_apk=0x7f050035;
        public static final int tab_label_settings=0x7f050033;
        public static final int tab_label_transport=0x7f050031;
        public static final int trans_accept=0x7f05003a;
        public static final int trans_again=0x7f050047;
        public static final int trans_cancel=0x7f050041;
        public static final int trans_cancel_tip=0x7f05004a;
        public static final int trans_connect_failed=0x7f050043;
        public static final int trans_connecting=0x7f050044;
        public static final int trans_failed=0x7f05003e;
        public static final int trans_finish=0x7f050049;
        public static final int trans_list=0x7f050048;
        public static final int trans_no_space=0x7f050045;
        public static final int trans_play=0x7f050046;
        public static final int trans_search=0x7f05003f;
        public static final int trans_tip1=0x7f05003b;
        public static final int trans_tip2=0x7f050040;
        public static final int trans_tip3=0x7f05003c;
        public static final int trans_tip4=0x7f05003d;
        public static final int trans_waiting_send=0x7f050042;
        public static final int update_failure=0x7f050029;
        public static final int update_success=0x7f05002a;
        public static final int vitamio_init_decoders=0x7f050001;
        public static final int vitamio_library_app_name=0x7f050000;
    }
    public static final class style {
        public static final int MainTheme=0x7f060002;
        public static final int MediaController_SeekBar=0x7f060000;
        public static final int MediaController_Text=0x7f060001;
        public static final int MyListView=0x7f060007;
        public static final int TextAppearance_TabPageIndicator=0x7f06000a;
        public static final int Translucent=0x7f060003;
        public static final int Widget=0x7f060008;
        public static final int Widget_CirclePageIndicator=0x7f060009;
        public static final int left_menu_tab=0x7f060004;
        public static final int setting_space_font=0x7f060006;
        public static final int style_setting_item=0x7f060005;
        public static final int tableindi=0x7f06000b;
        public static final int tableinditext=0x7f06000c;
    }
    public static final class styleable {
        public static final int[] CirclePageIndicator={
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#centered}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:centered
         */
        public static final int CirclePageIndicator_centered=0;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#fillColor}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:fillColor
         */
        public static final int CirclePageIndicator_fillColor=1;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#orientation}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:orientation
         */
        public static final int CirclePageIndicator_orientation=3;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#pageColor}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:pageColor
         */
        public static final int CirclePageIndicator_pageColor=2;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#radius}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:radius
         */
        public static final int CirclePageIndicator_radius=4;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#snap}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:snap
         */
        public static final int CirclePageIndicator_snap=5;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#strokeColor}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:strokeColor
         */
        public static final int CirclePageIndicator_strokeColor=6;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#strokeWidth}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:strokeWidth
         */
        public static final int CirclePageIndicator_strokeWidth=7;
        public static final int[] SlidingMenu={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#behindOffset}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:behindOffset
         */
        public static final int SlidingMenu_behindOffset=3;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#behindScrollScale}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:behindScrollScale
         */
        public static final int SlidingMenu_behindScrollScale=5;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#behindWidth}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:behindWidth
         */
        public static final int SlidingMenu_behindWidth=4;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#fadeDegree}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:fadeDegree
         */
        public static final int SlidingMenu_fadeDegree=11;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#fadeEnabled}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:fadeEnabled
         */
        public static final int SlidingMenu_fadeEnabled=10;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#mode}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:mode
         */
        public static final int SlidingMenu_mode=0;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#selectorDrawable}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:selectorDrawable
         */
        public static final int SlidingMenu_selectorDrawable=13;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#selectorEnabled}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:selectorEnabled
         */
        public static final int SlidingMenu_selectorEnabled=12;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#shadowDrawable}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:shadowDrawable
         */
        public static final int SlidingMenu_shadowDrawable=8;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#shadowWidth}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:shadowWidth
         */
        public static final int SlidingMenu_shadowWidth=9;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#touchModeAbove}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:touchModeAbove
         */
        public static final int SlidingMenu_touchModeAbove=6;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#touchModeBehind}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:touchModeBehind
         */
        public static final int SlidingMenu_touchModeBehind=7;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#viewAbove}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:viewAbove
         */
        public static final int SlidingMenu_viewAbove=1;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#viewBehind}
         * attribute's value can be found in the {@link #SlidingMenu} array.
         *
         * @attr name com.belvilor.android.general:viewBehind
         */
        public static final int SlidingMenu_viewBehind=2;
        public static final int[] TitlePageIndicator={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026
        };
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#clipPadding}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:clipPadding
         */
        public static final int TitlePageIndicator_clipPadding=0;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerColor}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerColor
         */
        public static final int TitlePageIndicator_footerColor=1;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerIndicatorHeight}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerIndicatorHeight
         */
        public static final int TitlePageIndicator_footerIndicatorHeight=4;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerIndicatorStyle}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerIndicatorStyle
         */
        public static final int TitlePageIndicator_footerIndicatorStyle=3;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerIndicatorUnderlinePadding}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerIndicatorUnderlinePadding
         */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=5;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerLineHeight}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerLineHeight
         */
        public static final int TitlePageIndicator_footerLineHeight=2;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#footerPadding}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:footerPadding
         */
        public static final int TitlePageIndicator_footerPadding=6;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#selectedBold}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:selectedBold
         */
        public static final int TitlePageIndicator_selectedBold=8;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#selectedColor}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:selectedColor
         */
        public static final int TitlePageIndicator_selectedColor=7;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#textColor}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:textColor
         */
        public static final int TitlePageIndicator_textColor=9;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#textSize}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:textSize
         */
        public static final int TitlePageIndicator_textSize=10;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#titlePadding}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:titlePadding
         */
        public static final int TitlePageIndicator_titlePadding=11;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#topPadding}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         *
         * @attr name com.belvilor.android.general:topPadding
         */
        public static final int TitlePageIndicator_topPadding=12;
        public static final int[] ViewPagerIndicator={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#vpiCirclePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         *
         * @attr name com.belvilor.android.general:vpiCirclePageIndicatorStyle
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#vpiTabPageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         *
         * @attr name com.belvilor.android.general:vpiTabPageIndicatorStyle
         */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=2;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#vpiTabTextStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         *
         * @attr name com.belvilor.android.general:vpiTabTextStyle
         */
        public static final int ViewPagerIndicator_vpiTabTextStyle=3;
        /**
         * <p>This symbol is the offset where the {@link com.belvilor.android.general.R.attr#vpiTitlePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         *
         * @attr name com.belvilor.android.general:vpiTitlePageIndicatorStyle
         */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=1;
    }
}
