package com.bytedance.volc.vod.settingskit;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int vevod_settings_item_arrow = 2131231726;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int vevod_settings_fragment = 2131558770;
        public static final int vevod_settings_item_category_title = 2131558771;
        public static final int vevod_settings_item_clickable_item = 2131558772;
        public static final int vevod_settings_item_copyable_text = 2131558773;
        public static final int vevod_settings_item_editable_dialog = 2131558774;
        public static final int vevod_settings_item_editable_text = 2131558775;
        public static final int vevod_settings_item_ratio_button = 2131558776;
        public static final int vevod_settings_item_selectable_items = 2131558777;

        private layout() {
        }
    }

    public static final class id {
        public static final int arrow = 2131362261;
        public static final int copy = 2131362348;
        public static final int itemTitle = 2131362538;
        public static final int switchView = 2131362928;
        public static final int text = 2131362948;
        public static final int title = 2131362972;
        public static final int valueView = 2131363008;

        private id() {
        }
    }
}
