package com.briraro.phonecleaner;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name              = 0x7f0a0004;
        public static int tagline               = 0x7f0a007d;
        public static int scan_junk             = 0x7f0a0072;
        public static int storage               = 0x7f0a0079;
        public static int storage_summary       = 0x7f0a007a;
        public static int used                  = 0x7f0a0081;
        public static int scanning              = 0x7f0a0073;
        public static int junk_files            = 0x7f0a0031;
        public static int nothing_found_title   = 0x7f0a006e;
        public static int nothing_found_body    = 0x7f0a006d;
        public static int clean_button          = 0x7f0a0024;
        public static int cat_used              = 0x7f0a0022;
        public static int cat_images            = 0x7f0a001a;
        public static int cat_videos            = 0x7f0a0023;
        public static int cat_audio             = 0x7f0a0014;
        public static int cat_documents         = 0x7f0a0015;
        public static int cat_other             = 0x7f0a001d;
        public static int cat_apks              = 0x7f0a0012;
        public static int cat_apks_desc         = 0x7f0a0013;
        public static int cat_thumbs            = 0x7f0a0020;
        public static int cat_thumbs_desc       = 0x7f0a0021;
        public static int cat_large             = 0x7f0a001b;
        public static int cat_large_desc        = 0x7f0a001c;
        public static int cat_temp              = 0x7f0a001e;
        public static int cat_temp_desc         = 0x7f0a001f;
        public static int cat_empty_files       = 0x7f0a0016;
        public static int cat_empty_files_desc  = 0x7f0a0017;
        public static int cat_empty_folders     = 0x7f0a0018;
        public static int cat_empty_folders_desc= 0x7f0a0019;
        public static int cancel                = 0x7f0a0011;
        public static int confirm_delete        = 0x7f0a0028;
        public static int confirm_title         = 0x7f0a0029;
        public static int cleaning              = 0x7f0a0025;
        public static int done_button           = 0x7f0a002c;
        public static int done_freed            = 0x7f0a002d;
        public static int cache_button          = 0x7f0a0007;
        public static int back                  = 0x7f0a0005;
        public static int privacy_footer        = 0x7f0a006f;
        public static int version_label         = 0x7f0a0082;
        public static int website_label         = 0x7f0a0083;
        public static int website_url           = 0x7f0a0084;
        public static int access_title          = 0x7f0a0002;
        public static int access_body           = 0x7f0a0000;
        public static int access_button         = 0x7f0a0001;
        public static int cache_title           = 0x7f0a0009;
        public static int cache_body            = 0x7f0a0006;
        public static int cache_button_settings = 0x7f0a0008;
    }

    public static final class plurals {
        private plurals() {}
        public static int items_count      = 0x7f090006;
        public static int folders_count    = 0x7f090004;
        public static int found_summary    = 0x7f090005;
        public static int scanned_files    = 0x7f090008;
        public static int confirm_body     = 0x7f090001;
        public static int done_removed     = 0x7f090003;
        public static int done_failed      = 0x7f090002;
        public static int more_items       = 0x7f090007;
        public static int clean_button_count = 0x7f090000;
    }

    public static final class style {
        private style() {}
        public static int Theme_XcpCleaner = 0x7f0b000a;
    }

    public static final class color {
        private color() {}
        public static int xcp_bg = 0x7f020008;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f040006;
        public static int ic_launcher_mono       = 0x7f040007;
    }
}
