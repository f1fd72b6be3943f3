package com.bytedance.playerkit.player;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ratio = 2130969537;
        public static final int ratioMode = 2130969538;

        private attr() {
        }
    }

    public static final class Id {
        public static final int height = 2131362508;
        public static final int width = 2131363031;

        private Id() {
        }
    }

    public static final class styleable {
        public static final int RatioFrameLayout_ratio = 0;
        public static final int RatioFrameLayout_ratioMode = 1;
        public static final int[] RatioFrameLayout = {2130969537, 2130969538};

        private styleable() {
        }
    }
}
