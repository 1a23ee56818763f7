package org.cocos2dx.lib;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int done = 2131755337;
        public static int next = 2131755466;
        public static int go = 2131755349;
        public static int search = 2131755481;
        public static int send = 2131755486;
    }
}
