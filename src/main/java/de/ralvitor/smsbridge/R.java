package de.ralvitor.smsbridge;

public final class R {

    public static final class color {
        public static int ic_launcher_background = 2131034207;
        public static int zxing_custom_viewfinder_laser = 2131034890;
        public static int zxing_viewfinder_laser = 2131034896;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_alpha26_logo = 2131165318;
        public static int ic_simsly_logo = 2131165337;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_SmsBridge = 2131821177;

        private style() {
        }
    }

    private R() {
    }
}
