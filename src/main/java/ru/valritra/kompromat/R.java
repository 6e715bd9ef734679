package ru.valritra.kompromat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static int black=0x7f050021;
        public static int colorAccent=0x7f05002a;
        public static int colorAccentOld=0x7f05002b;
        public static int colorPrimary=0x7f05002c;
        public static int colorPrimaryDark=0x7f05002d;
        public static int ic_launcher_background=0x7f050043;
        public static int white=0x7f050068;
        
        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background=0x7f07006d;
        public static int ic_launcher_foreground=0x7f07006e;
        public static int ic_share_white_48dp=0x7f07006f;
        
        private drawable() {}
    }

    public static final class id {
        public static int imageView=0x7f0800af;
        public static int linearlayout=0x7f0800be;
        public static int progressBar1=0x7f0800de;
        public static int progressBar2=0x7f0800df;
        public static int ratingbar=0x7f0800e3;
        public static int share=0x7f0800fa;
        public static int splash=0x7f080106;
        public static int swipe=0x7f08011a;
        public static int swipe1=0x7f08011b;
        public static int textView=0x7f08012e;
        public static int toolbar=0x7f080134;
        public static int webView1=0x7f080146;
        public static int webView2=0x7f080147;
        
        private id() {}
    }

    public static final class layout {
        public static int activity_main=0x7f0b001c;
        public static int browser=0x7f0b001d;
        public static int rating=0x7f0b0025;
        public static int splash=0x7f0b0029;
        
        private layout() {}
    }

    public static final class menu {
        public static int menu_item=0x7f0c0000;
        
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0d0000;
        public static int ic_launcher_foreground=0x7f0d0001;
        public static int ic_launcher_round=0x7f0d0002;
        public static int splash=0x7f0d0003;
        
        private mipmap() {}
    }

    public static final class string {
        public static int app_name=0x7f0f001c;
        public static int appbar_scrolling_view_behavior=0x7f0f001d;
        public static int default_web_client_id=0x7f0f0030;
        public static int firebase_database_url=0x7f0f0032;
        public static int gcm_defaultSenderId=0x7f0f0033;
        public static int google_api_key=0x7f0f0034;
        public static int google_app_id=0x7f0f0035;
        public static int google_crash_reporting_api_key=0x7f0f0036;
        public static int google_storage_bucket=0x7f0f0037;
        public static int project_id=0x7f0f0038;
        
        private string() {}
    }

    public static final class style {
        public static int AppTheme=0x7f100005;
        public static int AppTheme_AppBarOverlay=0x7f100006;
        public static int AppTheme_NoActionBar=0x7f100007;
        public static int Base_Theme_Avtokompromat=0x7f10004d;
        public static int SplashScreen=0x7f1000c0;
        public static int Theme_Avtokompromat=0x7f10010f;
        
        private style() {}
    }

    public static final class xml {
        public static int backup_rules=0x7f120000;
        public static int data_extraction_rules=0x7f120001;
        public static int file_paths=0x7f120002;
        
        private xml() {}
    }
}
