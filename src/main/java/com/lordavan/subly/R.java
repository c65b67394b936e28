package com.lordavan.subly;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f05001e;
        public static int widget_bg = 0x7f05002e;

        private drawable() {}
    }

    public static final class id {
        public static int w_row0 = 0x7f060069;
        public static int w_row1 = 0x7f06006a;
        public static int w_row2 = 0x7f06006b;
        public static int w_sub = 0x7f06006c;
        public static int w_total = 0x7f06006d;
        public static int w_empty = 0x7f060067;
        public static int w_root = 0x7f060068;

        private id() {}
    }

    public static final class layout {
        public static int widget_subly = 0x7f08000d;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {}
    }

    public static final class style {
        public static int Theme_Subly = 0x7f0b0009;

        private style() {}
    }

    public static final class xml {
        public static int subly_widget_info = 0x7f0d0003;
        public static int file_paths = 0x7f0d0000;

        private xml() {}
    }
}
