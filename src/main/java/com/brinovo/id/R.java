package com.brinovo.id;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int icon = 2131165498;
        public static int splash = 2131165599;
    }

    public static final class id {
        private id() {}

        public static int pri_alert_dialog_message = 2131231533;
        public static int pri_alert_dialog_pri = 2131231534;
        public static int pri_alert_dialog_yes = 2131231535;
        public static int priv_web = 2131231536;
        public static int sure = 2131231644;
    }

    public static final class layout {
        private layout() {}

        public static int priv_alert = 2131427668;
        public static int priv_alert_web = 2131427669;
        public static int splash = 2131427673;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755095;
        public static int dialog_message = 2131755156;
        public static int dialog_ok = 2131755157;
        public static int dialog_title = 2131755158;
        public static int facebook_app_id = 2131755344;
        public static int facebook_client_token = 2131755345;
        public static int fb_login_protocol_scheme = 2131755346;
        public static int gcm_defaultSenderId = 2131755348;
        public static int google_api_key = 2131755350;
        public static int google_app_id = 2131755351;
        public static int google_crash_reporting_api_key = 2131755352;
        public static int google_game_app_id = 2131755353;
        public static int google_server_client_id = 2131755354;
        public static int google_storage_bucket = 2131755355;
        public static int project_id = 2131755478;
    }

    public static final class style {
        private style() {}

        public static int AlertDialog = 2131820544;
        public static int CustomerTheme = 2131820837;
        public static int FullHeightDialog = 2131820885;
        public static int Splash = 2131821046;
        public static int native_insert_dialog = 2131821845;
        public static int splash = 2131821846;
    }
}
