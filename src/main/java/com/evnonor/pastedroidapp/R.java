package com.evnonor.pastedroidapp;

public final class R {
    public static final class array {
        public static final int paste_expire=0x7f050004;
        public static final int paste_expire_display=0x7f050003;
        public static final int paste_language=0x7f050001;
        public static final int paste_language_display=0x7f050000;
        public static final int paste_private_array=0x7f050002;
        public static final int paste_private_values=0x7f050005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int advancedTab=0x7f070007;
        public static final int basicTab=0x7f070004;
        public static final int bottomtext=0x7f070014;
        public static final int create_account=0x7f070003;
        public static final int empty_logged_in=0x7f07000f;
        public static final int empty_login_button=0x7f07000e;
        public static final int empty_not_logged_in=0x7f07000d;
        public static final int historyList=0x7f07000c;
        public static final int historyTab=0x7f07000b;
        public static final int icon=0x7f070012;
        public static final int login_button=0x7f070002;
        public static final int password=0x7f070001;
        public static final int paste_code=0x7f070006;
        public static final int paste_expire_date=0x7f070009;
        public static final int paste_language=0x7f07000a;
        public static final int paste_private=0x7f070008;
        public static final int paste_title=0x7f070005;
        public static final int result_dialog=0x7f070010;
        public static final int result_dialog_text=0x7f070011;
        public static final int toptext=0x7f070013;
        public static final int username=0x7f070000;
    }
    public static final class layout {
        public static final int login=0x7f030000;
        public static final int main=0x7f030001;
        public static final int preferences=0x7f030002;
        public static final int result_dialog=0x7f030003;
        public static final int row=0x7f030004;
    }
    public static final class string {
        public static final int account_prefs=0x7f04000a;
        public static final int app_name=0x7f040000;
        public static final int attribute_pastedroid=0x7f040016;
        public static final int attribute_pastedroid_summaryOff=0x7f040018;
        public static final int attribute_pastedroid_summaryOn=0x7f040017;
        public static final int attribution_text=0x7f040021;
        public static final int clear_after_paste=0x7f04000e;
        public static final int clear_after_paste_summaryOff=0x7f040010;
        public static final int clear_after_paste_summaryOn=0x7f04000f;
        public static final int create_account=0x7f040009;
        public static final int default_expire_summary=0x7f04001d;
        public static final int default_expire_title=0x7f04001c;
        public static final int default_language_summary=0x7f040015;
        public static final int default_language_title=0x7f040014;
        public static final int default_privacy_summary=0x7f040013;
        public static final int default_privacy_title=0x7f040012;
        public static final int defaults_prefs=0x7f040011;
        public static final int general_prefs=0x7f04000d;
        public static final int login=0x7f04000b;
        public static final int login_button=0x7f040020;
        public static final int login_necessary=0x7f04001f;
        public static final int login_title=0x7f040006;
        public static final int logout=0x7f04000c;
        public static final int no_history=0x7f04001e;
        public static final int password_hint=0x7f040008;
        public static final int paste_expire_hint=0x7f040023;
        public static final int paste_hint=0x7f040019;
        public static final int paste_language_hint=0x7f04001b;
        public static final int paste_private_hint=0x7f040022;
        public static final int paste_result_text_prefix=0x7f040004;
        public static final int paste_result_text_suffix=0x7f040005;
        public static final int paste_result_title=0x7f040003;
        public static final int paste_title_hint=0x7f04001a;
        public static final int prefs=0x7f040001;
        public static final int send_label=0x7f040002;
        public static final int username_hint=0x7f040007;
    }
    public static final class style {
        public static final int DefaultTheme=0x7f060000;
    }
}
