package android.support.a;

public final class R {

    public static final class styleable {

        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamily;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        static {
            FontFamily = new int[]{
                    2130903211, 2130903212, 2130903213, 2130903214,
                    2130903215, 2130903216
            };
            FontFamilyFont = new int[]{
                    16844082, 16844083, 16844095, 2130903209,
                    2130903217, 2130903218
            };
        }
    }

    public static final class id {

        public static final int tag_transition_group = 2131296539;
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296288;
        public static final int blocking = 2131296292;
        public static final int chronometer = 2131296308;
        public static final int forever = 2131296363;
        public static final int icon = 2131296373;
        public static final int icon_group = 2131296374;
        public static final int info = 2131296384;
        public static final int italic = 2131296386;
        public static final int line1 = 2131296391;
        public static final int line3 = 2131296392;
        public static final int normal = 2131296458;
        public static final int notification_background = 2131296460;
        public static final int notification_main_column = 2131296461;
        public static final int notification_main_column_container = 2131296462;
        public static final int right_icon = 2131296490;
        public static final int right_side = 2131296491;
        public static final int text = 2131296540;
        public static final int text2 = 2131296541;
        public static final int time = 2131296547;
        public static final int title = 2131296549;
    }
}
