package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130903086;
        public static final int font = 2130903179;
        public static final int fontProviderAuthority = 2130903181;
        public static final int fontProviderCerts = 2130903182;
        public static final int fontProviderFetchStrategy = 2130903183;
        public static final int fontProviderFetchTimeout = 2130903184;
        public static final int fontProviderPackage = 2130903185;
        public static final int fontProviderQuery = 2130903186;
        public static final int fontStyle = 2130903187;
        public static final int fontVariationSettings = 2130903188;
        public static final int fontWeight = 2130903189;
        public static final int ttcIndex = 2130903403;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034484;
        public static final int notification_icon_bg_color = 2131034485;
        public static final int ripple_material_light = 2131034501;
        public static final int secondary_text_default_material_light = 2131034508;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099727;
        public static final int compat_button_inset_vertical_material = 2131099728;
        public static final int compat_button_padding_horizontal_material = 2131099729;
        public static final int compat_button_padding_vertical_material = 2131099730;
        public static final int compat_control_corner_material = 2131099731;
        public static final int compat_notification_large_icon_max_height = 2131099732;
        public static final int compat_notification_large_icon_max_width = 2131099733;
        public static final int notification_action_icon_size = 2131099773;
        public static final int notification_action_text_size = 2131099774;
        public static final int notification_big_circle_margin = 2131099775;
        public static final int notification_content_margin_start = 2131099776;
        public static final int notification_large_icon_height = 2131099777;
        public static final int notification_large_icon_width = 2131099778;
        public static final int notification_main_column_padding_top = 2131099779;
        public static final int notification_media_narrow_margin = 2131099780;
        public static final int notification_right_icon_size = 2131099781;
        public static final int notification_right_side_padding_top = 2131099782;
        public static final int notification_small_icon_background_padding = 2131099783;
        public static final int notification_small_icon_size_as_large = 2131099784;
        public static final int notification_subtext_size = 2131099785;
        public static final int notification_top_pad = 2131099786;
        public static final int notification_top_pad_large_text = 2131099787;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165374;
        public static final int notification_bg = 2131165375;
        public static final int notification_bg_low = 2131165376;
        public static final int notification_bg_low_normal = 2131165377;
        public static final int notification_bg_low_pressed = 2131165378;
        public static final int notification_bg_normal = 2131165379;
        public static final int notification_bg_normal_pressed = 2131165380;
        public static final int notification_icon_background = 2131165381;
        public static final int notification_template_icon_bg = 2131165382;
        public static final int notification_template_icon_low_bg = 2131165383;
        public static final int notification_tile_bg = 2131165384;
        public static final int notify_panel_notification_icon_bg = 2131165385;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296275;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296289;
        public static final int actions = 2131296290;
        public static final int async = 2131296306;
        public static final int blocking = 2131296312;
        public static final int chronometer = 2131296340;
        public static final int forever = 2131296423;
        public static final int icon = 2131296437;
        public static final int icon_group = 2131296438;
        public static final int info = 2131296448;
        public static final int italic = 2131296449;
        public static final int line1 = 2131296471;
        public static final int line3 = 2131296472;
        public static final int normal = 2131296508;
        public static final int notification_background = 2131296509;
        public static final int notification_main_column = 2131296510;
        public static final int notification_main_column_container = 2131296511;
        public static final int right_icon = 2131296538;
        public static final int right_side = 2131296539;
        public static final int tag_transition_group = 2131296609;
        public static final int tag_unhandled_key_event_manager = 2131296610;
        public static final int tag_unhandled_key_listeners = 2131296611;
        public static final int text = 2131296615;
        public static final int text2 = 2131296616;
        public static final int time = 2131296630;
        public static final int title = 2131296631;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131361796;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427406;
        public static final int notification_action_tombstone = 2131427407;
        public static final int notification_template_custom_big = 2131427414;
        public static final int notification_template_icon_group = 2131427415;
        public static final int notification_template_part_chronometer = 2131427419;
        public static final int notification_template_part_time = 2131427420;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131624589;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131689741;
        public static final int TextAppearance_Compat_Notification_Info = 2131689742;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689744;
        public static final int TextAppearance_Compat_Notification_Time = 2131689747;
        public static final int TextAppearance_Compat_Notification_Title = 2131689749;
        public static final int Widget_Compat_NotificationActionContainer = 2131689861;
        public static final int Widget_Compat_NotificationActionText = 2131689862;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ColorStateListItem = {
            android.R.attr.color, android.R.attr.alpha, 2130903086
        };
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;

        public static final int[] FontFamily = {
            2130903181, 2130903182, 2130903183, 2130903184,
            2130903185, 2130903186
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
            android.R.attr.font, android.R.attr.fontWeight,
            android.R.attr.fontStyle, android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings, 2130903179,
            2130903187, 2130903188, 2130903189, 2130903403
        };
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

        public static final int[] GradientColor = {
            android.R.attr.startColor, android.R.attr.endColor,
            android.R.attr.type, android.R.attr.centerX,
            android.R.attr.centerY, android.R.attr.gradientRadius,
            android.R.attr.tileMode, android.R.attr.centerColor,
            android.R.attr.startX, android.R.attr.startY,
            android.R.attr.endX, android.R.attr.endY
        };
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        public static final int[] GradientColorItem = {
            android.R.attr.color, android.R.attr.offset
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }
}
