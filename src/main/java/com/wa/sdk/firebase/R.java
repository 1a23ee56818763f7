package com.wa.sdk.firebase;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher = 2131165483;
        public static int wa_push_ic_notification = 2131165869;

        private drawable() {
        }
    }

    public static final class style {
        public static int WA_Theme_Transparent = 2131821394;

        private style() {
        }
    }
}
