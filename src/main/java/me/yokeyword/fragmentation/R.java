package me.yokeyword.fragmentation;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int h_fragment_enter = 2130771987;
        public static final int h_fragment_exit = 2130771988;
        public static final int h_fragment_pop_enter = 2130771989;
        public static final int h_fragment_pop_exit = 2130771990;
        public static final int no_anim = 2130771991;
        public static final int pop_exit_no_anim = 2130771994;
        public static final int slide_in_from_bottom = 2130772002;
        public static final int slide_in_from_top = 2130772003;
        public static final int slide_out_to_bottom = 2130772005;
        public static final int slide_out_to_top = 2130772006;
        public static final int v_fragment_enter = 2130772007;
        public static final int v_fragment_exit = 2130772008;
        public static final int v_fragment_pop_enter = 2130772009;
        public static final int v_fragment_pop_exit = 2130772010;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int _loading_layout_button = 2131230726;
        public static final int default_ptr_flip = 2131230929;
        public static final int default_ptr_rotate = 2131230930;
        public static final int gradient_roundness_green = 2131230972;
        public static final int home_dudu = 2131230982;
        public static final int home_news_empty = 2131230984;
        public static final int home_news_error = 2131230985;
        public static final int fragmentation_help = 2131230965;
        public static final int fragmentation_ic_expandable = 2131230966;
        public static final int fragmentation_ic_right = 2131230967;
        public static final int fragmentation_ic_stack = 2131230968;
        public static final int icon_loading_fail = 2131231056;
        public static final int icon_no_data = 2131231057;
        public static final int icon_no_internet = 2131231058;
        public static final int indicator_arrow = 2131231067;
        public static final int indicator_bg_bottom = 2131231068;
        public static final int indicator_bg_top = 2131231069;
        public static final int loading = 2131231080;
        public static final int loading_fail = 2131231093;
        public static final int loading_jw = 2131231095;
        public static final int login = 2131231097;
        public static final int nim_dialog_toast_bg = 2131231143;
        public static final int notification_action_background = 2131231144;
        public static final int notification_bg = 2131231145;
        public static final int notification_bg_low = 2131231146;
        public static final int notification_bg_low_normal = 2131231147;
        public static final int notification_bg_low_pressed = 2131231148;
        public static final int notification_bg_normal = 2131231149;
        public static final int notification_bg_normal_pressed = 2131231150;
        public static final int notification_icon_background = 2131231151;
        public static final int notification_template_icon_bg = 2131231152;
        public static final int notification_template_icon_low_bg = 2131231153;
        public static final int notification_tile_bg = 2131231154;
        public static final int notify_panel_notification_icon_bg = 2131231155;
        public static final int progress_circle_style = 2131231201;
        public static final int sample_footer_loading = 2131231220;
        public static final int sample_footer_loading_progress = 2131231221;
        public static final int select_text_color_bg = 2131231247;
        public static final int selector_tv_click_color = 2131231250;
        public static final int shadow_bottom = 2131231252;
        public static final int shadow_left = 2131231253;
        public static final int shadow_right = 2131231254;
        public static final int shape_tv_check = 2131231327;
        public static final int shape_tv_no_check = 2131231328;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558412;
        public static final int ic_launcher_round = 2131558413;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int _loading_layout_empty = 2131492864;
        public static final int _loading_layout_error = 2131492865;
        public static final int _loading_layout_loading = 2131492866;
        public static final int notification_action = 2131493154;
        public static final int notification_action_tombstone = 2131493155;
        public static final int notification_template_custom_big = 2131493162;
        public static final int notification_template_icon_group = 2131493163;
        public static final int notification_template_part_chronometer = 2131493167;
        public static final int notification_template_part_time = 2131493168;
        public static final int pull_to_refresh_header_horizontal = 2131493183;
        public static final int pull_to_refresh_header_vertical = 2131493184;
        public static final int quick_view_load_more = 2131493185;
        public static final int layout_tab = 2131493121;
        public static final int layout_tab_bottom = 2131493122;
        public static final int layout_tab_left = 2131493123;
        public static final int layout_tab_right = 2131493124;
        public static final int layout_tab_segment = 2131493125;
        public static final int layout_tab_top = 2131493126;

        private layout() {
        }
    }

    public static final class attr {
        public static final int el_duration = 2130968790;
        public static final int el_expanded = 2130968791;
        public static final int el_parallax = 2130968792;
        public static final int el_translate_children = 2130968793;
        public static final int coordinatorLayoutStyle = 2130968755;
        public static final int indexBarPressBackground = 2130968865;
        public static final int indexBarTextSize = 2130968866;
        public static final int isShowLoading = 2130968878;
        public static final int keylines = 2130968892;
        public static final int layout_anchor = 2130968897;
        public static final int layout_anchorGravity = 2130968898;
        public static final int layout_behavior = 2130968899;
        public static final int layout_dodgeInsetEdges = 2130968943;
        public static final int layout_expandable = 2130968946;
        public static final int layout_insetEdge = 2130968953;
        public static final int layout_keyline = 2130968954;
        public static final int llButtonBackground = 2130968975;
        public static final int llButtonTextColor = 2130968976;
        public static final int llButtonTextSize = 2130968977;
        public static final int llEmptyImage = 2130968978;
        public static final int llEmptyResId = 2130968979;
        public static final int llEmptyText = 2130968980;
        public static final int llErrorImage = 2130968981;
        public static final int llErrorResId = 2130968982;
        public static final int llErrorText = 2130968983;
        public static final int llLoadingResId = 2130968984;
        public static final int llRetryText = 2130968985;
        public static final int llTextColor = 2130968986;
        public static final int llTextSize = 2130968987;
        public static final int mv_backgroundColor = 2130969040;
        public static final int mv_cornerRadius = 2130969041;
        public static final int mv_isRadiusHalfHeight = 2130969042;
        public static final int mv_isWidthHeightEqual = 2130969043;
        public static final int mv_strokeColor = 2130969044;
        public static final int mv_strokeWidth = 2130969045;
        public static final int ptrAdapterViewBackground = 2130969074;
        public static final int ptrAnimationStyle = 2130969075;
        public static final int ptrDrawable = 2130969076;
        public static final int ptrDrawableBottom = 2130969077;
        public static final int ptrDrawableEnd = 2130969078;
        public static final int ptrDrawableStart = 2130969079;
        public static final int ptrDrawableTop = 2130969080;
        public static final int ptrHeaderBackground = 2130969081;
        public static final int ptrHeaderSubTextColor = 2130969082;
        public static final int ptrHeaderTextAppearance = 2130969083;
        public static final int ptrHeaderTextColor = 2130969084;
        public static final int ptrListViewExtrasEnabled = 2130969085;
        public static final int ptrMode = 2130969086;
        public static final int ptrOverScroll = 2130969087;
        public static final int ptrRefreshableViewBackground = 2130969088;
        public static final int ptrRotateDrawableWhilePulling = 2130969089;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130969090;
        public static final int ptrShowIndicator = 2130969091;
        public static final int ptrSubHeaderTextAppearance = 2130969092;
        public static final int roundLayoutRadius = 2130969104;
        public static final int statusBarBackground = 2130969148;
        public static final int styleLoadingLayout = 2130969153;
        public static final int tl_bar_color = 2130969263;
        public static final int tl_bar_stroke_color = 2130969264;
        public static final int tl_bar_stroke_width = 2130969265;
        public static final int tl_divider_color = 2130969266;
        public static final int tl_divider_padding = 2130969267;
        public static final int tl_divider_width = 2130969268;
        public static final int tl_iconGravity = 2130969269;
        public static final int tl_iconHeight = 2130969270;
        public static final int tl_iconMargin = 2130969271;
        public static final int tl_iconVisible = 2130969272;
        public static final int tl_iconWidth = 2130969273;
        public static final int tl_indicator_anim_duration = 2130969274;
        public static final int tl_indicator_anim_enable = 2130969275;
        public static final int tl_indicator_bounce_enable = 2130969276;
        public static final int tl_indicator_color = 2130969277;
        public static final int tl_indicator_corner_radius = 2130969278;
        public static final int tl_indicator_gravity = 2130969279;
        public static final int tl_indicator_height = 2130969280;
        public static final int tl_indicator_margin_bottom = 2130969281;
        public static final int tl_indicator_margin_left = 2130969282;
        public static final int tl_indicator_margin_right = 2130969283;
        public static final int tl_indicator_margin_top = 2130969284;
        public static final int tl_indicator_style = 2130969285;
        public static final int tl_indicator_width = 2130969286;
        public static final int tl_indicator_width_equal_title = 2130969287;
        public static final int tl_tab_padding = 2130969288;
        public static final int tl_tab_space_equal = 2130969289;
        public static final int tl_tab_width = 2130969290;
        public static final int tl_textAllCaps = 2130969291;
        public static final int tl_textBold_my = 2130969293;
        public static final int tl_textSelectColor = 2130969294;
        public static final int tl_textSelectSize = 2130969295;
        public static final int tl_textUnselectColor = 2130969296;
        public static final int tl_textsize = 2130969297;
        public static final int tl_underline_color = 2130969298;
        public static final int tl_underline_gravity = 2130969299;
        public static final int tl_underline_height = 2130969300;
        public static final int fontProviderAuthority = 2130968824;
        public static final int fontProviderCerts = 2130968825;
        public static final int fontProviderFetchStrategy = 2130968826;
        public static final int fontProviderFetchTimeout = 2130968827;
        public static final int fontProviderPackage = 2130968828;
        public static final int fontProviderQuery = 2130968829;
        public static final int fontStyle = 2130968830;
        public static final int font = 2130968822;
        public static final int fontWeight = 2130968832;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int compat_button_inset_horizontal_material = 2131165267;
        public static final int compat_button_inset_vertical_material = 2131165268;
        public static final int compat_button_padding_horizontal_material = 2131165269;
        public static final int compat_button_padding_vertical_material = 2131165270;
        public static final int compat_control_corner_material = 2131165271;
        public static final int def_30dp = 2131165280;
        public static final int def_height = 2131165281;
        public static final int dp_10 = 2131165367;
        public static final int dp_13 = 2131165368;
        public static final int dp_4 = 2131165369;
        public static final int dp_40 = 2131165370;
        public static final int dp_72 = 2131165371;
        public static final int header_footer_left_right_padding = 2131165378;
        public static final int header_footer_top_bottom_padding = 2131165379;
        public static final int indicator_corner_radius = 2131165387;
        public static final int indicator_internal_padding = 2131165388;
        public static final int indicator_right_padding = 2131165389;
        public static final int notification_action_icon_size = 2131165489;
        public static final int notification_action_text_size = 2131165490;
        public static final int notification_big_circle_margin = 2131165491;
        public static final int notification_content_margin_start = 2131165492;
        public static final int notification_large_icon_height = 2131165493;
        public static final int notification_large_icon_width = 2131165494;
        public static final int notification_main_column_padding_top = 2131165495;
        public static final int notification_media_narrow_margin = 2131165496;
        public static final int notification_right_icon_size = 2131165497;
        public static final int notification_right_side_padding_top = 2131165498;
        public static final int notification_small_icon_background_padding = 2131165499;
        public static final int notification_small_icon_size_as_large = 2131165500;
        public static final int notification_subtext_size = 2131165501;
        public static final int notification_top_pad = 2131165502;
        public static final int notification_top_pad_large_text = 2131165503;
        public static final int sp_12 = 2131165506;
        public static final int sp_14 = 2131165507;
        public static final int sp_15 = 2131165508;
        public static final int sp_16 = 2131165509;

        private dimen() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099828;
        public static final int notification_icon_bg_color = 2131099829;
        public static final int ripple_material_light = 2131099854;
        public static final int secondary_text_default_material_light = 2131099857;

        private color() {
        }
    }

    public static final class id {
        public static final int BLOCK = 2131296257;
        public static final int BOTH = 2131296258;
        public static final int BOTTOM = 2131296259;
        public static final int LEFT = 2131296287;
        public static final int NONE = 2131296294;
        public static final int NORMAL = 2131296295;
        public static final int RIGHT = 2131296297;
        public static final int SELECT = 2131296298;
        public static final int TOP = 2131296303;
        public static final int TRIANGLE = 2131296304;
        public static final int action_container = 2131296314;
        public static final int action_divider = 2131296316;
        public static final int action_image = 2131296317;
        public static final int action_text = 2131296323;
        public static final int actions = 2131296324;
        public static final int async = 2131296340;
        public static final int blocking = 2131296348;
        public static final int bottom = 2131296350;
        public static final int chronometer = 2131296392;
        public static final int easy_progress_bar = 2131296431;
        public static final int end = 2131296436;
        public static final int forever = 2131296483;
        public static final int glide_custom_view_target_tag = 2131296487;
        public static final int icon = 2131296512;
        public static final int icon_group = 2131296513;
        public static final int info = 2131296523;
        public static final int italic = 2131296550;
        public static final int left = 2131296740;
        public static final int line1 = 2131296742;
        public static final int line3 = 2131296743;
        public static final int ll_tap = 2131296887;
        public static final int loading_progress = 2131296924;
        public static final int loading_text = 2131296925;
        public static final int none = 2131296960;
        public static final int normal = 2131296961;
        public static final int notification_background = 2131296962;
        public static final int notification_main_column = 2131296963;
        public static final int notification_main_column_container = 2131296964;
        public static final int right = 2131297020;
        public static final int right_icon = 2131297021;
        public static final int right_side = 2131297022;
        public static final int start = 2131297134;
        public static final int tag_transition_group = 2131297147;
        public static final int text = 2131297150;
        public static final int text2 = 2131297151;
        public static final int time = 2131297161;
        public static final int title = 2131297162;
        public static final int top = 2131297169;
        public static final int tv_prompt = 2131297408;
        public static final int fl_inner = 2131296474;
        public static final int gridview = 2131296489;
        public static final int hierarchy = 2131296507;
        public static final int isexpand = 2131296549;
        public static final int iv_tab_icon = 2131296693;
        public static final int load_more_load_end_view = 2131296919;
        public static final int load_more_load_fail_view = 2131296920;
        public static final int load_more_loading_view = 2131296921;
        public static final int pull_to_refresh_image = 2131296994;
        public static final int pull_to_refresh_progress = 2131296995;
        public static final int pull_to_refresh_sub_text = 2131296996;
        public static final int pull_to_refresh_text = 2131296997;
        public static final int retry_button = 2131297018;
        public static final int rtv_msg_tip = 2131297070;
        public static final int scrollview = 2131297094;
        public static final int tv_tab_title = 2131297464;
        public static final int webview = 2131297601;
        public static final int BaseQuickAdapter_databinding_support = 2131296278;
        public static final int BaseQuickAdapter_dragging_support = 2131296279;
        public static final int BaseQuickAdapter_swiping_support = 2131296280;
        public static final int BaseQuickAdapter_viewholder_support = 2131296281;
        public static final int empty_image = 2131296434;
        public static final int empty_text = 2131296435;
        public static final int error_image = 2131296440;
        public static final int error_text = 2131296441;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361806;

        private integer() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689514;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131689580;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131689581;
        public static final int pull_to_refresh_from_bottom_release_label = 2131689582;
        public static final int pull_to_refresh_pull_label = 2131689583;
        public static final int pull_to_refresh_refreshing_label = 2131689584;
        public static final int pull_to_refresh_release_label = 2131689585;
        public static final int load_end = 2131689552;
        public static final int load_failed = 2131689553;
        public static final int loading = 2131689554;
        public static final int msg_compress_failed = 2131689561;
        public static final int msg_crop_canceled = 2131689562;
        public static final int msg_crop_failed = 2131689563;
        public static final int msg_operation_canceled = 2131689564;
        public static final int status_bar_notification_info_overflow = 2131689603;
        public static final int tip_compress = 2131689631;
        public static final int tip_compress_failed = 2131689632;
        public static final int tip_no_camera = 2131689633;
        public static final int tip_permission_camera = 2131689634;
        public static final int tip_permission_camera_storage = 2131689635;
        public static final int tip_permission_storage = 2131689636;
        public static final int tip_tips = 2131689637;
        public static final int tip_type_not_image = 2131689638;

        private string() {
        }
    }

    public static final class style {
        public static final int LoadingLayout = 2131755214;
        public static final int LoadingLayout_Style = 2131755215;
        public static final int TextAppearance_Compat_Notification = 2131755304;
        public static final int TextAppearance_Compat_Notification_Info = 2131755305;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755307;
        public static final int TextAppearance_Compat_Notification_Time = 2131755310;
        public static final int TextAppearance_Compat_Notification_Title = 2131755312;
        public static final int Widget_Compat_NotificationActionContainer = 2131755481;
        public static final int Widget_Compat_NotificationActionText = 2131755482;
        public static final int Widget_Support_CoordinatorLayout = 2131755538;
        public static final int mProgress_circle = 2131755545;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CommonTabLayout = {R.attr.tl_divider_color, R.attr.tl_divider_padding, R.attr.tl_divider_width, R.attr.tl_iconGravity, R.attr.tl_iconHeight, R.attr.tl_iconMargin, R.attr.tl_iconVisible, R.attr.tl_iconWidth, R.attr.tl_indicator_anim_duration, R.attr.tl_indicator_anim_enable, R.attr.tl_indicator_bounce_enable, R.attr.tl_indicator_color, R.attr.tl_indicator_corner_radius, R.attr.tl_indicator_gravity, R.attr.tl_indicator_height, R.attr.tl_indicator_margin_bottom, R.attr.tl_indicator_margin_left, R.attr.tl_indicator_margin_right, R.attr.tl_indicator_margin_top, R.attr.tl_indicator_style, R.attr.tl_indicator_width, R.attr.tl_tab_padding, R.attr.tl_tab_space_equal, R.attr.tl_tab_width, R.attr.tl_textAllCaps, 2130969292, R.attr.tl_textBold_my, R.attr.tl_textSelectColor, R.attr.tl_textUnselectColor, R.attr.tl_textsize, R.attr.tl_underline_color, R.attr.tl_underline_gravity, R.attr.tl_underline_height};
        public static final int CommonTabLayout_tl_divider_color = 0;
        public static final int CommonTabLayout_tl_divider_padding = 1;
        public static final int CommonTabLayout_tl_divider_width = 2;
        public static final int CommonTabLayout_tl_iconGravity = 3;
        public static final int CommonTabLayout_tl_iconHeight = 4;
        public static final int CommonTabLayout_tl_iconMargin = 5;
        public static final int CommonTabLayout_tl_iconVisible = 6;
        public static final int CommonTabLayout_tl_iconWidth = 7;
        public static final int CommonTabLayout_tl_indicator_anim_duration = 8;
        public static final int CommonTabLayout_tl_indicator_anim_enable = 9;
        public static final int CommonTabLayout_tl_indicator_bounce_enable = 10;
        public static final int CommonTabLayout_tl_indicator_color = 11;
        public static final int CommonTabLayout_tl_indicator_corner_radius = 12;
        public static final int CommonTabLayout_tl_indicator_gravity = 13;
        public static final int CommonTabLayout_tl_indicator_height = 14;
        public static final int CommonTabLayout_tl_indicator_margin_bottom = 15;
        public static final int CommonTabLayout_tl_indicator_margin_left = 16;
        public static final int CommonTabLayout_tl_indicator_margin_right = 17;
        public static final int CommonTabLayout_tl_indicator_margin_top = 18;
        public static final int CommonTabLayout_tl_indicator_style = 19;
        public static final int CommonTabLayout_tl_indicator_width = 20;
        public static final int CommonTabLayout_tl_tab_padding = 21;
        public static final int CommonTabLayout_tl_tab_space_equal = 22;
        public static final int CommonTabLayout_tl_tab_width = 23;
        public static final int CommonTabLayout_tl_textAllCaps = 24;
        public static final int CommonTabLayout_tl_textBold = 25;
        public static final int CommonTabLayout_tl_textBold_my = 26;
        public static final int CommonTabLayout_tl_textSelectColor = 27;
        public static final int CommonTabLayout_tl_textUnselectColor = 28;
        public static final int CommonTabLayout_tl_textsize = 29;
        public static final int CommonTabLayout_tl_underline_color = 30;
        public static final int CommonTabLayout_tl_underline_gravity = 31;
        public static final int CommonTabLayout_tl_underline_height = 32;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] ExpandableLayout = {android.R.attr.orientation, R.attr.el_duration, R.attr.el_expanded, R.attr.el_parallax, R.attr.el_translate_children, R.attr.layout_expandable};
        public static final int ExpandableLayout_android_orientation = 0;
        public static final int ExpandableLayout_el_duration = 1;
        public static final int ExpandableLayout_el_expanded = 2;
        public static final int ExpandableLayout_el_parallax = 3;
        public static final int ExpandableLayout_el_translate_children = 4;
        public static final int ExpandableLayout_layout_expandable = 5;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle, 2130968831, R.attr.fontWeight, 2130969326};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] IndexBar = {R.attr.indexBarPressBackground, R.attr.indexBarTextSize};
        public static final int IndexBar_indexBarPressBackground = 0;
        public static final int IndexBar_indexBarTextSize = 1;
        public static final int[] LoadingLayout = {R.attr.isShowLoading, R.attr.llButtonBackground, R.attr.llButtonTextColor, R.attr.llButtonTextSize, R.attr.llEmptyImage, R.attr.llEmptyResId, R.attr.llEmptyText, R.attr.llErrorImage, R.attr.llErrorResId, R.attr.llErrorText, R.attr.llLoadingResId, R.attr.llRetryText, R.attr.llTextColor, R.attr.llTextSize};
        public static final int LoadingLayout_isShowLoading = 0;
        public static final int LoadingLayout_llButtonBackground = 1;
        public static final int LoadingLayout_llButtonTextColor = 2;
        public static final int LoadingLayout_llButtonTextSize = 3;
        public static final int LoadingLayout_llEmptyImage = 4;
        public static final int LoadingLayout_llEmptyResId = 5;
        public static final int LoadingLayout_llEmptyText = 6;
        public static final int LoadingLayout_llErrorImage = 7;
        public static final int LoadingLayout_llErrorResId = 8;
        public static final int LoadingLayout_llErrorText = 9;
        public static final int LoadingLayout_llLoadingResId = 10;
        public static final int LoadingLayout_llRetryText = 11;
        public static final int LoadingLayout_llTextColor = 12;
        public static final int LoadingLayout_llTextSize = 13;
        public static final int[] MsgView = {R.attr.mv_backgroundColor, R.attr.mv_cornerRadius, R.attr.mv_isRadiusHalfHeight, R.attr.mv_isWidthHeightEqual, R.attr.mv_strokeColor, R.attr.mv_strokeWidth};
        public static final int MsgView_mv_backgroundColor = 0;
        public static final int MsgView_mv_cornerRadius = 1;
        public static final int MsgView_mv_isRadiusHalfHeight = 2;
        public static final int MsgView_mv_isWidthHeightEqual = 3;
        public static final int MsgView_mv_strokeColor = 4;
        public static final int MsgView_mv_strokeWidth = 5;
        public static final int[] MySlidingTabLayout = {R.attr.tl_divider_color, R.attr.tl_divider_padding, R.attr.tl_divider_width, R.attr.tl_indicator_color, R.attr.tl_indicator_corner_radius, R.attr.tl_indicator_gravity, R.attr.tl_indicator_height, R.attr.tl_indicator_margin_bottom, R.attr.tl_indicator_margin_left, R.attr.tl_indicator_margin_right, R.attr.tl_indicator_margin_top, R.attr.tl_indicator_style, R.attr.tl_indicator_width, R.attr.tl_indicator_width_equal_title, R.attr.tl_tab_padding, R.attr.tl_tab_space_equal, R.attr.tl_tab_width, R.attr.tl_textAllCaps, R.attr.tl_textBold_my, R.attr.tl_textSelectColor, R.attr.tl_textSelectSize, R.attr.tl_textUnselectColor, R.attr.tl_textsize, R.attr.tl_underline_color, R.attr.tl_underline_gravity, R.attr.tl_underline_height};
        public static final int MySlidingTabLayout_tl_divider_color = 0;
        public static final int MySlidingTabLayout_tl_divider_padding = 1;
        public static final int MySlidingTabLayout_tl_divider_width = 2;
        public static final int MySlidingTabLayout_tl_indicator_color = 3;
        public static final int MySlidingTabLayout_tl_indicator_corner_radius = 4;
        public static final int MySlidingTabLayout_tl_indicator_gravity = 5;
        public static final int MySlidingTabLayout_tl_indicator_height = 6;
        public static final int MySlidingTabLayout_tl_indicator_margin_bottom = 7;
        public static final int MySlidingTabLayout_tl_indicator_margin_left = 8;
        public static final int MySlidingTabLayout_tl_indicator_margin_right = 9;
        public static final int MySlidingTabLayout_tl_indicator_margin_top = 10;
        public static final int MySlidingTabLayout_tl_indicator_style = 11;
        public static final int MySlidingTabLayout_tl_indicator_width = 12;
        public static final int MySlidingTabLayout_tl_indicator_width_equal_title = 13;
        public static final int MySlidingTabLayout_tl_tab_padding = 14;
        public static final int MySlidingTabLayout_tl_tab_space_equal = 15;
        public static final int MySlidingTabLayout_tl_tab_width = 16;
        public static final int MySlidingTabLayout_tl_textAllCaps = 17;
        public static final int MySlidingTabLayout_tl_textBold_my = 18;
        public static final int MySlidingTabLayout_tl_textSelectColor = 19;
        public static final int MySlidingTabLayout_tl_textSelectSize = 20;
        public static final int MySlidingTabLayout_tl_textUnselectColor = 21;
        public static final int MySlidingTabLayout_tl_textsize = 22;
        public static final int MySlidingTabLayout_tl_underline_color = 23;
        public static final int MySlidingTabLayout_tl_underline_gravity = 24;
        public static final int MySlidingTabLayout_tl_underline_height = 25;
        public static final int[] PullToRefresh = {R.attr.ptrAdapterViewBackground, R.attr.ptrAnimationStyle, R.attr.ptrDrawable, R.attr.ptrDrawableBottom, R.attr.ptrDrawableEnd, R.attr.ptrDrawableStart, R.attr.ptrDrawableTop, R.attr.ptrHeaderBackground, R.attr.ptrHeaderSubTextColor, R.attr.ptrHeaderTextAppearance, R.attr.ptrHeaderTextColor, R.attr.ptrListViewExtrasEnabled, R.attr.ptrMode, R.attr.ptrOverScroll, R.attr.ptrRefreshableViewBackground, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrShowIndicator, R.attr.ptrSubHeaderTextAppearance};
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int[] RoundRLayout = {R.attr.roundLayoutRadius};
        public static final int RoundRLayout_roundLayoutRadius = 0;
        public static final int[] SegmentTabLayout = {R.attr.tl_bar_color, R.attr.tl_bar_stroke_color, R.attr.tl_bar_stroke_width, R.attr.tl_divider_color, R.attr.tl_divider_padding, R.attr.tl_divider_width, R.attr.tl_indicator_anim_duration, R.attr.tl_indicator_anim_enable, R.attr.tl_indicator_bounce_enable, R.attr.tl_indicator_color, R.attr.tl_indicator_corner_radius, R.attr.tl_indicator_height, R.attr.tl_indicator_margin_bottom, R.attr.tl_indicator_margin_left, R.attr.tl_indicator_margin_right, R.attr.tl_indicator_margin_top, R.attr.tl_tab_padding, R.attr.tl_tab_space_equal, R.attr.tl_tab_width, R.attr.tl_textAllCaps, 2130969292, R.attr.tl_textBold_my, R.attr.tl_textSelectColor, R.attr.tl_textUnselectColor, R.attr.tl_textsize};
        public static final int SegmentTabLayout_tl_bar_color = 0;
        public static final int SegmentTabLayout_tl_bar_stroke_color = 1;
        public static final int SegmentTabLayout_tl_bar_stroke_width = 2;
        public static final int SegmentTabLayout_tl_divider_color = 3;
        public static final int SegmentTabLayout_tl_divider_padding = 4;
        public static final int SegmentTabLayout_tl_divider_width = 5;
        public static final int SegmentTabLayout_tl_indicator_anim_duration = 6;
        public static final int SegmentTabLayout_tl_indicator_anim_enable = 7;
        public static final int SegmentTabLayout_tl_indicator_bounce_enable = 8;
        public static final int SegmentTabLayout_tl_indicator_color = 9;
        public static final int SegmentTabLayout_tl_indicator_corner_radius = 10;
        public static final int SegmentTabLayout_tl_indicator_height = 11;
        public static final int SegmentTabLayout_tl_indicator_margin_bottom = 12;
        public static final int SegmentTabLayout_tl_indicator_margin_left = 13;
        public static final int SegmentTabLayout_tl_indicator_margin_right = 14;
        public static final int SegmentTabLayout_tl_indicator_margin_top = 15;
        public static final int SegmentTabLayout_tl_tab_padding = 16;
        public static final int SegmentTabLayout_tl_tab_space_equal = 17;
        public static final int SegmentTabLayout_tl_tab_width = 18;
        public static final int SegmentTabLayout_tl_textAllCaps = 19;
        public static final int SegmentTabLayout_tl_textBold = 20;
        public static final int SegmentTabLayout_tl_textBold_my = 21;
        public static final int SegmentTabLayout_tl_textSelectColor = 22;
        public static final int SegmentTabLayout_tl_textUnselectColor = 23;
        public static final int SegmentTabLayout_tl_textsize = 24;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131886080;

        private xml() {
        }
    }

}
