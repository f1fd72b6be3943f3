package com.bytedance.volc.vod.scenekit;

public final class R {
  private R() {}

  public static final class anim {
    public static final int vevod_anim_pip_dismiss = 0x7f010033;

    public static final int vevod_anim_pip_show = 0x7f010034;

    private anim() {}
  }

  public static final class color {
    public static final int vevod_video_feed_item_header_follow_color = 0x7f06040b;

    public static final int vevod_play_complete_background = 0x7f06040a;

    public static final int vevod_more_dialog_layer_item_title_color = 0x7f060409;

    private color() {}
  }

  public static final class drawable {
    public static final int exo_styled_controls_pause = 0x7f080259;

    public static final int exo_styled_controls_play = 0x7f08025a;

    public static final int vevod_bg_bottom_bar = 0x7f0803ae;

    public static final int vevod_brightness_layer_brightness_ic = 0x7f0803af;

    public static final int vevod_brightness_volume_layer_bg = 0x7f0803b0;

    public static final int vevod_dialog_layer_bg = 0x7f0803b1;

    public static final int vevod_dialog_list_layer_item_bg_selector = 0x7f0803b2;

    public static final int vevod_feed_video_item_cover_bottom_shadow = 0x7f0803b3;

    public static final int vevod_feed_video_item_footer_ic_collect = 0x7f0803b4;

    public static final int vevod_feed_video_item_footer_ic_comment = 0x7f0803b5;

    public static final int vevod_feed_video_item_footer_ic_like = 0x7f0803b6;

    public static final int vevod_feed_video_item_header_ic_three_dot_more = 0x7f0803b7;

    public static final int vevod_feed_video_user_volc_avatar = 0x7f0803b8;

    public static final int vevod_ic_like_normal = 0x7f0803b9;

    public static final int vevod_ic_like_selected = 0x7f0803ba;

    public static final int vevod_ic_menu_arrow = 0x7f0803bb;

    public static final int vevod_ic_share = 0x7f0803bc;

    public static final int vevod_ic_star_normal = 0x7f0803bd;

    public static final int vevod_ic_star_selected = 0x7f0803be;

    public static final int vevod_like_selector = 0x7f0803bf;

    public static final int vevod_lock_layer_ic_selector = 0x7f0803c0;

    public static final int vevod_lock_layer_lock = 0x7f0803c1;

    public static final int vevod_lock_layer_unlock = 0x7f0803c2;

    public static final int vevod_more_dialog_layer_assist_func_ic = 0x7f0803c3;

    public static final int vevod_more_dialog_layer_audio_mode_ic = 0x7f0803c4;

    public static final int vevod_more_dialog_layer_audio_mode_ic_selector = 0x7f0803c5;

    public static final int vevod_more_dialog_layer_audio_mode_selected_ic = 0x7f0803c6;

    public static final int vevod_more_dialog_layer_collect_ic = 0x7f0803c7;

    public static final int vevod_more_dialog_layer_collect_ic_selecor = 0x7f0803c8;

    public static final int vevod_more_dialog_layer_collect_selected_ic = 0x7f0803c9;

    public static final int vevod_more_dialog_layer_danmaku_setting_ic = 0x7f0803ca;

    public static final int vevod_more_dialog_layer_download_disable_ic = 0x7f0803cb;

    public static final int vevod_more_dialog_layer_download_ic = 0x7f0803cc;

    public static final int vevod_more_dialog_layer_download_ic_selector = 0x7f0803cd;

    public static final int vevod_more_dialog_layer_downloaded_ic = 0x7f0803ce;

    public static final int vevod_more_dialog_layer_feedback_ic = 0x7f0803cf;

    public static final int vevod_more_dialog_layer_fullwidth_ic = 0x7f0803d0;

    public static final int vevod_more_dialog_layer_fullwidth_ic_selector = 0x7f0803d1;

    public static final int vevod_more_dialog_layer_fullwidth_selected_ic = 0x7f0803d2;

    public static final int vevod_more_dialog_layer_item_loop_bg_selector = 0x7f0803d3;

    public static final int vevod_more_dialog_layer_loop_ic = 0x7f0803d4;

    public static final int vevod_more_dialog_layer_not_interested_ic = 0x7f0803d5;

    public static final int vevod_more_dialog_layer_play_background_ic = 0x7f0803d6;

    public static final int vevod_more_dialog_layer_play_background_ic_selector = 0x7f0803d7;

    public static final int vevod_more_dialog_layer_play_background_selected_ic = 0x7f0803d8;

    public static final int vevod_more_dialog_layer_playback_speed_ic = 0x7f0803d9;

    public static final int vevod_more_dialog_layer_report_ic = 0x7f0803da;

    public static final int vevod_more_dialog_layer_reward_ic = 0x7f0803db;

    public static final int vevod_more_dialog_layer_share_ic = 0x7f0803dc;

    public static final int vevod_more_dialog_layer_super_res_ic = 0x7f0803dd;

    public static final int vevod_more_dialog_layer_super_res_selected_ic = 0x7f0803de;

    public static final int vevod_more_dialog_layer_super_res_selector = 0x7f0803df;

    public static final int vevod_more_dialog_layer_timer_ic = 0x7f0803e0;

    public static final int vevod_more_dialog_layer_timer_ic_selector = 0x7f0803e1;

    public static final int vevod_more_dialog_layer_timer_selected_ic = 0x7f0803e2;

    public static final int vevod_pause_layer_play_ic = 0x7f0803e3;

    public static final int vevod_play_pause_layer_fullscreen_ic_selector = 0x7f0803e4;

    public static final int vevod_play_pause_layer_fullscreen_next = 0x7f0803e5;

    public static final int vevod_play_pause_layer_fullscreen_pause = 0x7f0803e6;

    public static final int vevod_play_pause_layer_fullscreen_play = 0x7f0803e7;

    public static final int vevod_play_pause_layer_fullscreen_pre = 0x7f0803e8;

    public static final int vevod_play_pause_layer_halfscreen_ic_selector = 0x7f0803e9;

    public static final int vevod_play_pause_layer_halfscreen_next = 0x7f0803ea;

    public static final int vevod_play_pause_layer_halfscreen_pause = 0x7f0803eb;

    public static final int vevod_play_pause_layer_halfscreen_play = 0x7f0803ec;

    public static final int vevod_play_pause_layer_halfscreen_pre = 0x7f0803ed;

    public static final int vevod_star_selector = 0x7f0803ef;

    public static final int vevod_time_progress_bar_layer_danmaku_off = 0x7f0803f0;

    public static final int vevod_time_progress_bar_layer_danmaku_on = 0x7f0803f1;

    public static final int vevod_time_progress_bar_layer_fullscreen = 0x7f0803f2;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_comment = 0x7f0803f3;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_comment_forbid = 0x7f0803f4;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_comment_num = 0x7f0803f5;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_episode = 0x7f0803f6;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_like = 0x7f0803f7;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_like_active = 0x7f0803f8;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_like_active_num = 0x7f0803f9;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_like_num = 0x7f0803fa;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_quality = 0x7f0803fb;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_speed = 0x7f0803fc;

    public static final int vevod_time_progress_bar_layer_fullscreen_interact_subtitle_closed = 0x7f0803fd;

    public static final int vevod_time_progress_bar_layer_fullscreen_shadow_shape = 0x7f0803fe;

    public static final int vevod_time_progress_bar_layer_halfscreen_shadow_shape = 0x7f0803ff;

    public static final int vevod_tips_layer_bg_shape = 0x7f080400;

    public static final int vevod_title_bar_layer_action_back = 0x7f080401;

    public static final int vevod_title_bar_layer_action_more = 0x7f080402;

    public static final int vevod_title_bar_layer_action_search = 0x7f080403;

    public static final int vevod_title_bar_layer_action_tv_cast = 0x7f080404;

    public static final int vevod_title_bar_layer_shadow_shape = 0x7f080405;

    public static final int vevod_volume_layer_volume_ic = 0x7f080406;

    private drawable() {}
  }

  public static final class id {
    public static final int back = 0x7f0a01dd;

    public static final int brightnessContainer = 0x7f0a01ea;

    public static final int brightnessIcon = 0x7f0a01eb;

    public static final int cast = 0x7f0a0201;

    public static final int collectContainer = 0x7f0a0212;

    public static final int commentContainer = 0x7f0a021d;

    public static final int commentIcon = 0x7f0a021e;

    public static final int commentNum = 0x7f0a021f;

    public static final int controlPanel = 0x7f0a022a;

    public static final int currentPosition = 0x7f0a0234;

    public static final int danmakuContainer = 0x7f0a0238;

    public static final int danmakuIcon = 0x7f0a0239;

    public static final int dialogPanel = 0x7f0a0248;

    public static final int dot = 0x7f0a0252;

    public static final int duration = 0x7f0a025a;

    public static final int follow = 0x7f0a02b8;

    public static final int fullScreen = 0x7f0a02bd;

    public static final int image = 0x7f0a02da;

    public static final int interact_stub = 0x7f0a02e1;

    public static final int likeContainer = 0x7f0a02f7;

    public static final int likeIcon = 0x7f0a02f8;

    public static final int likeNum = 0x7f0a02f9;

    public static final int listPanel = 0x7f0a02fe;

    public static final int loop = 0x7f0a0304;

    public static final int mediaSeekBar = 0x7f0a039f;

    public static final int more = 0x7f0a03ac;

    public static final int noLoop = 0x7f0a03d9;

    public static final int play_pause = 0x7f0a0406;

    public static final int progressBar = 0x7f0a040b;

    public static final int progressContainer = 0x7f0a040c;

    public static final int quality = 0x7f0a0410;

    public static final int qualityContainer = 0x7f0a0411;

    public static final int recyclerView = 0x7f0a0415;

    public static final int search = 0x7f0a0431;

    public static final int seekBar = 0x7f0a043c;

    public static final int seekBarContainer = 0x7f0a043d;

    public static final int shadow = 0x7f0a0443;

    public static final int speed = 0x7f0a0455;

    public static final int speedContainer = 0x7f0a0456;

    public static final int subtitle = 0x7f0a046d;

    public static final int subtitleContainer = 0x7f0a046e;

    public static final int text = 0x7f0a0484;

    public static final int text1 = 0x7f0a0485;

    public static final int text2 = 0x7f0a0486;

    public static final int time = 0x7f0a0499;

    public static final int timeContainer = 0x7f0a049a;

    public static final int title = 0x7f0a049c;

    public static final int titleBar = 0x7f0a049d;

    public static final int userAvatar = 0x7f0a04bd;

    public static final int userName = 0x7f0a04be;

    public static final int videoDesc = 0x7f0a04c1;

    public static final int videoView = 0x7f0a04c2;

    public static final int videoViewContainer = 0x7f0a04c3;

    public static final int volumeContainer = 0x7f0a04cf;

    public static final int volumeIcon = 0x7f0a04d0;

    private id() {}
  }

  public static final class layout {
    public static final int vevod_dialog_list_layer = 0x7f0d0166;

    public static final int vevod_dialog_list_layer_item = 0x7f0d0167;

    public static final int vevod_feed_video_item = 0x7f0d0168;

    public static final int vevod_feed_video_item_footer = 0x7f0d0169;

    public static final int vevod_feed_video_item_header = 0x7f0d016a;

    public static final int vevod_light_hint_layer = 0x7f0d016b;

    public static final int vevod_loading_layer = 0x7f0d016c;

    public static final int vevod_media_player_seekbar = 0x7f0d016d;

    public static final int vevod_more_dialog_layer = 0x7f0d016e;

    public static final int vevod_more_dialog_layer_item = 0x7f0d016f;

    public static final int vevod_pause_layer = 0x7f0d0170;

    public static final int vevod_play_pause_layer = 0x7f0d0171;

    public static final int vevod_short_video_loading_more = 0x7f0d017a;

    public static final int vevod_simple_progress_layer = 0x7f0d017b;

    public static final int vevod_subtitle_layer = 0x7f0d017c;

    public static final int vevod_time_progress_bar_layer = 0x7f0d017d;

    public static final int vevod_time_progress_bar_layer_interact_layout = 0x7f0d017e;

    public static final int vevod_time_progress_dialog_layer = 0x7f0d017f;

    public static final int vevod_title_bar_layer = 0x7f0d0180;

    public static final int vevod_volume_brightness_icon_layer = 0x7f0d0181;

    public static final int vevod_volume_brightness_layer = 0x7f0d0182;

    private layout() {}
  }

  public static final class string {
    public static final int vevod_media_seek_bar_text2 = 0x7f1303b1;

    public static final int vevod_media_seekbar_text1 = 0x7f1303b2;

    public static final int vevod_more_dialog_category_loop_mode = 0x7f1303b3;

    public static final int vevod_feed_video_vv_layer_watch_count_info = 0x7f1303b0;

    public static final int vevod_more_dialog_item_assist_func = 0x7f1303b4;

    public static final int vevod_more_dialog_item_audio_mode = 0x7f1303b5;

    public static final int vevod_more_dialog_item_collect = 0x7f1303b6;

    public static final int vevod_more_dialog_item_danmaku = 0x7f1303b7;

    public static final int vevod_more_dialog_item_download = 0x7f1303b8;

    public static final int vevod_more_dialog_item_feedback = 0x7f1303b9;

    public static final int vevod_more_dialog_item_full_width = 0x7f1303ba;

    public static final int vevod_more_dialog_item_loop = 0x7f1303bb;

    public static final int vevod_more_dialog_item_noloop = 0x7f1303bc;

    public static final int vevod_more_dialog_item_not_interested = 0x7f1303bd;

    public static final int vevod_more_dialog_item_play_background = 0x7f1303be;

    public static final int vevod_more_dialog_item_report = 0x7f1303bf;

    public static final int vevod_more_dialog_item_share = 0x7f1303c0;

    public static final int vevod_more_dialog_item_super_res = 0x7f1303c1;

    public static final int vevod_more_dialog_item_timer = 0x7f1303c2;

    public static final int vevod_play_complete_replay = 0x7f1303c3;

    public static final int vevod_play_error_text = 0x7f1303c4;

    public static final int vevod_quality_select_tips_switched = 0x7f1303c5;

    public static final int vevod_quality_select_tips_will_switch = 0x7f1303c6;

    public static final int vevod_quality_select_title = 0x7f1303c7;

    public static final int vevod_share = 0x7f1303c8;

    public static final int vevod_speed_select_default = 0x7f1303c9;

    public static final int vevod_speed_select_dialog_title = 0x7f1303ca;

    public static final int vevod_subtitle_hide = 0x7f1303cb;

    public static final int vevod_subtitle_language_cn = 0x7f1303cc;

    public static final int vevod_subtitle_language_english = 0x7f1303cd;

    public static final int vevod_subtitle_select_tips_hide = 0x7f1303ce;

    public static final int vevod_subtitle_select_tips_switched = 0x7f1303cf;

    public static final int vevod_subtitle_select_tips_will_switch = 0x7f1303d0;

    public static final int vevod_time_progress_bar_speed = 0x7f1303d1;

    public static final int vevod_time_progress_send_danmaku = 0x7f1303d2;

    public static final int vevod_time_progress_subtitle = 0x7f1303d3;

    public static final int vevod_tips_sync_start_time = 0x7f1303d4;

    private string() {}
  }

  public static final class style {
    public static final int vevod_circle_image = 0x7f140536;

    public static final int vevod_pip_animation = 0x7f140537;

    private style() {}
  }
}
