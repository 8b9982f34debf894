package com.elvitro.ukulele.tuner;

public final class R {
	    public static final class attr {
	    }
	    public static final class drawable {
	        public static final int app_banner=0x7f020000;
	        public static final int gray_bg=0x7f020001;
	        public static final int ic_launcher=0x7f020002;
	        public static final int ico_close=0x7f020003;
	        public static final int ico_refresh=0x7f020004;
	        public static final int unity_static_splash=0x7f020005;
	 }
	    public static final class id {
	        public static final int fl_right=0x7f060002;
	        public static final int fl_left=0x7f060001;
	        public static final int web_view=0x7f060000;
    }
    public static final class layout {
        public static final int activity_web_view=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f040000;
    }
}
