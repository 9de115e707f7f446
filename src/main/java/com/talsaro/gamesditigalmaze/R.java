package com.talsaro.gamesditigalmaze;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int button_fa=0x7f020000;
        public static final int button_help=0x7f020001;
        public static final int button_music=0x7f020002;
        public static final int button_start=0x7f020003;
        public static final int button_start_2=0x7f020004;
        public static final int button_t=0x7f020005;
        public static final int c1=0x7f020006;
        public static final int c2=0x7f020007;
        public static final int gamep=0x7f020008;
        public static final int gamep2=0x7f020009;
        public static final int graduation=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int shortcuts=0x7f02000c;
        public static final int standby=0x7f02000d;
        public static final int welcome_image=0x7f02000e;
        public static final int welcomeback=0x7f02000f;
        public static final int welcomeback3=0x7f020010;
    }
    public static final class id {
        public static final int action_settings=0x7f090000;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int welcome=0x7f030001;
    }
    public static final class menu {
        public static final int game=0x7f080000;
    }
    public static final class raw {
        public static final int sound1=0x7f040000;
        public static final int sound2=0x7f040001;
        public static final int sound3=0x7f040002;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
