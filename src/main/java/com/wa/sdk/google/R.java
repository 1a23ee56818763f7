package com.wa.sdk.google;

public final class R {
    private R() {
    }

    public static final class string {
        public static int wa_sdk_gg_permission_get_accounts = 2131755563;
        public static int wa_sdk_gg_permission_need_get_accounts = 2131755564;

        private string() {
        }
    }
}
