package com.galvafen.booster.huawei;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int anim_alert = 2130837516;
        public static final int loading_anim = 2130837536;
        public static final int rotate_anim1 = 2130837543;
        public static final int rotate_anim2 = 2130837544;
        public static final int rotate_anim3 = 2130837545;
        public static final int slide_in_from_left = 2130837546;
        public static final int slide_in_from_right = 2130837547;
        public static final int slide_out_to_left = 2130837548;
        public static final int slide_out_to_right = 2130837549;
    }

    public static final class color {
        private color() {}

        public static final int app_color = 2131034141;
        public static final int app_main_color = 2131034142;
        public static final int black = 2131034147;
        public static final int main_bottom_text_color = 2131034552;
        public static final int menu_line_color = 2131034657;
        public static final int purple_200 = 2131034780;
        public static final int purple_500 = 2131034781;
        public static final int purple_700 = 2131034782;
        public static final int teal_200 = 2131034796;
        public static final int teal_700 = 2131034797;
        public static final int top_bg = 2131034803;
        public static final int txt_orange = 2131034804;
        public static final int txt_white = 2131034805;
        public static final int white = 2131034809;
    }

    public static final class dimen {
        private dimen() {}

        public static final int top_bar_height = 2131100301;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg_captcha_active = 2131165566;
        public static final int bg_captcha_inactive = 2131165567;
        public static final int button_blue = 2131165279;
        public static final int button_device_corner6 = 2131165280;
        public static final int button_gray = 2131165282;
        public static final int button_login_corner6 = 2131165283;
        public static final int button_mode = 2131165284;
        public static final int button_next = 2131165285;
        public static final int button_round_kf = 2131165286;
        public static final int corner_background = 2131165287;
        public static final int corner_login_background = 2131165288;
        public static final int input_border_focus = 2131165324;
        public static final int input_border_normal = 2131165325;
        public static final int input_style = 2131165326;
        public static final int login_input_bg = 2131165327;
        public static final int my_top_share_bg = 2131165537;
        public static final int notice_input_bg = 2131165539;
        public static final int tab_buy_style = 2131165553;
        public static final int tab_home_style = 2131165554;
        public static final int tab_my_style = 2131165555;
        public static final int logo = 2131165565;
        public static final int web_progressbar = 2131165564;
        public static final int ic_line_selected = 2131165568;
        public static final int profile_right_off = 2131165569;
        public static final int profile_right_on = 2131165570;
        public static final int shape_ripple_selected = 2131165571;
        public static final int shape_ripple_white = 2131165572;
    }

    public static final class id {
        private id() {}

        public static final int back_iv = 2131230815;
        public static final int back_rl = 2131230816;
        public static final int back_tv = 2131230817;
        public static final int banner = 2131230818;
        public static final int bind_line = 2131230826;
        public static final int camera_select_btn = 2131230838;
        public static final int camera_select_iv = 2131230839;
        public static final int chat_body_rl = 2131230853;
        public static final int chat_foot_ll = 2131230855;
        public static final int conversation_voice_img = 2131230896;
        public static final int conversation_voice_indicator = 2131230897;
        public static final int customKeyboardLayout = 2131230904;
        public static final int emoji_select_btn = 2131230949;
        public static final int emoji_select_img = 2131230950;
        public static final int emoji_select_indicator = 2131230951;
        public static final int etPass = 2131230958;
        public static final int etSearch = 2131230959;
        public static final int et_Phone = 2131230960;
        public static final int et_code = 2131230961;
        public static final int et_friend_code = 2131230963;
        public static final int et_invite = 2131230964;
        public static final int et_pass = 2131230965;
        public static final int et_pass1 = 2131230966;
        public static final int et_pass2 = 2131230967;
        public static final int et_pass_old = 2131230968;
        public static final int et_phone = 2131230969;
        public static final int evaluate_select_btn = 2131230970;
        public static final int evaluate_select_iv = 2131230971;
        public static final int fl1 = 2131230987;
        public static final int fl2 = 2131230988;
        public static final int flBack = 2131230989;
        public static final int flRoot = 2131230990;
        public static final int fl_app = 2131230991;
        public static final int fl_back = 2131230992;
        public static final int fl_background = 2131230993;
        public static final int fl_code = 2131230994;
        public static final int fl_conn = 2131230995;
        public static final int fl_empty = 2131230996;
        public static final int fl_global = 2131230997;
        public static final int fl_kf = 2131230999;
        public static final int fl_mode = 2131231000;
        public static final int fl_password = 2131231001;
        public static final int fl_receive = 2131231002;
        public static final int fl_smart = 2131231003;
        public static final int fl_switch = 2131231004;
        public static final int fl_top = 2131231005;
        public static final int fl_version = 2131231006;
        public static final int input_et = 2131231060;
        public static final int ivIcon = 2131231066;
        public static final int ivSelect = 2131231067;
        public static final int ivSplash = 2131231068;
        public static final int iv_eye = 2131231071;
        public static final int iv_font = 2131231072;
        public static final int iv_hand1 = 2131231073;
        public static final int iv_hand2 = 2131231074;
        public static final int iv_select1 = 2131231080;
        public static final int iv_select2 = 2131231081;
        public static final int iv_select3 = 2131231082;
        public static final int layout_home = 2131231088;
        public static final int layout_my = 2131231089;
        public static final int listView = 2131231097;
        public static final int ll1 = 2131231100;
        public static final int ll_bottom = 2131231101;
        public static final int ll_guide1 = 2131231105;
        public static final int ll_guide2 = 2131231106;
        public static final int ll_login = 2131231107;
        public static final int lv_line = 2131231118;
        public static final int messages_lv = 2131231144;
        public static final int mic_select_btn = 2131231145;
        public static final int notice_view = 2131231228;
        public static final int pass_line = 2131231244;
        public static final int payed_line = 2131231248;
        public static final int photo_select_btn = 2131231252;
        public static final int photo_select_iv = 2131231253;
        public static final int progressBar = 2131231260;
        public static final int progressbar = 2131231264;
        public static final int redirect_human_tv = 2131231274;
        public static final int right_iv = 2131231282;
        public static final int right_ll = 2131231283;
        public static final int right_tv = 2131231285;
        public static final int rl_root = 2131231286;
        public static final int send_text_btn = 2131231320;
        public static final int swipe_refresh_layout = 2131231365;
        public static final int tab_home = 2131231368;
        public static final int tab_my = 2131231370;
        public static final int tab_vip = 2131231372;
        public static final int title_rl = 2131231413;
        public static final int title_tip_tv = 2131231415;
        public static final int title_tv = 2131231416;
        public static final int tv1 = 2131231429;
        public static final int tv2 = 2131231430;
        public static final int tv3 = 2131231431;
        public static final int tvReg = 2131231432;
        public static final int tv_Eye = 2131231433;
        public static final int tv_app = 2131231434;
        public static final int tv_back = 2131231435;
        public static final int tv_background = 2131231436;
        public static final int tv_bind = 2131231437;
        public static final int tv_check_line = 2131231439;
        public static final int tv_code = 2131231441;
        public static final int tv_delay = 2131231444;
        public static final int tv_des1 = 2131231445;
        public static final int tv_device_login = 2131231446;
        public static final int tv_finish = 2131231450;
        public static final int tv_forget = 2131231451;
        public static final int tv_invite = 2131231452;
        public static final int tv_ip = 2131231453;
        public static final int tv_kf = 2131231455;
        public static final int tv_login = 2131231456;
        public static final int tv_mode = 2131231457;
        public static final int tv_modify = 2131231458;
        public static final int tv_modify_password = 2131231459;
        public static final int tv_my_code = 2131231462;
        public static final int tv_next = 2131231463;
        public static final int tv_password = 2131231466;
        public static final int tv_pay_list = 2131231467;
        public static final int tv_question = 2131231468;
        public static final int tv_receive = 2131231470;
        public static final int tv_refresh = 2131231473;
        public static final int tv_register = 2131231474;
        public static final int tv_rules = 2131231478;
        public static final int tv_select_line = 2131231479;
        public static final int tv_share = 2131231480;
        public static final int tv_share_content = 2131231481;
        public static final int tv_submit = 2131231482;
        public static final int tv_switch_line = 2131231483;
        public static final int tv_tab_buy = 2131231484;
        public static final int tv_tab_home = 2131231485;
        public static final int tv_tab_my = 2131231486;
        public static final int tv_time = 2131231488;
        public static final int tv_to_share = 2131231490;
        public static final int tv_user = 2131231492;
        public static final int tv_user_time = 2131231493;
        public static final int tv_version = 2131231494;
        public static final int tv_website = 2131231497;
        public static final int tv_youtube = 2131231498;
        public static final int video_select_btn = 2131231512;
        public static final int video_select_iv = 2131231513;
        public static final int webView = 2131231524;
        public static final int invite_line = 2131231527;
        public static final int tv_account_detail = 2131231528;
        public static final int tv_dark_mode = 2131231531;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_app = 2131427356;
        public static final int activity_bind = 2131427357;
        public static final int activity_buy = 2131427358;
        public static final int activity_buy_list = 2131427359;
        public static final int activity_check_line = 2131427360;
        public static final int activity_forget = 2131427362;
        public static final int activity_home = 2131427363;
        public static final int activity_input_friend_code = 2131427364;
        public static final int activity_line = 2131427365;
        public static final int activity_login = 2131427366;
        public static final int activity_login_invite = 2131427367;
        public static final int activity_mode = 2131427368;
        public static final int activity_modify_password = 2131427369;
        public static final int activity_question = 2131427370;
        public static final int activity_register = 2131427371;
        public static final int activity_share = 2131427372;
        public static final int activity_share_info = 2131427373;
        public static final int activity_splash = 2131427374;
        public static final int dialog_guide = 2131427392;
        public static final int item_recycler_app = 2131427409;
        public static final int item_recycler_line = 2131427410;
        public static final int item_recycler_payed = 2131427411;
        public static final int layout_tab_more = 2131427412;
        public static final int layout_tab_speed = 2131427413;
        public static final int mq_activity_conversation = 2131427433;
        public static final int activity_speed = 2131427434;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_ad_close = 2131492864;
        public static final int ic_ad_placeholder = 2131492865;
        public static final int ic_arrow_down = 2131492866;
        public static final int ic_back = 2131492867;
        public static final int ic_border_sel = 2131492868;
        public static final int ic_checked = 2131492869;
        public static final int ic_copy_tag = 2131492870;
        public static final int ic_dialog_close = 2131492871;
        public static final int ic_gift = 2131492872;
        public static final int ic_guide_bubble1 = 2131492873;
        public static final int ic_guide_bubble2 = 2131492874;
        public static final int ic_hand = 2131492875;
        public static final int ic_kf_notification = 2131492876;
        public static final int ic_launcher = 2131492877;
        public static final int ic_login_kf = 2131492878;
        public static final int ic_moshi1 = 2131492879;
        public static final int ic_moshi2 = 2131492880;
        public static final int ic_moshi3 = 2131492881;
        public static final int ic_right_arrow = 2131492882;
        public static final int ic_round_kf = 2131492883;
        public static final int ic_round_mode = 2131492884;
        public static final int ic_round_receive = 2131492885;
        public static final int ic_splash = 2131492886;
        public static final int ic_splash_font = 2131492887;
        public static final int ic_tab1_nor = 2131492888;
        public static final int ic_tab1_sel = 2131492889;
        public static final int ic_tab2_nor = 2131492890;
        public static final int ic_tab2_sel = 2131492891;
        public static final int ic_tab3_nor = 2131492892;
        public static final int ic_tab3_sel = 2131492893;
        public static final int ic_toggle_fill = 2131492894;
        public static final int ic_toggle_left = 2131492895;
        public static final int ic_top_share1 = 2131492896;
        public static final int ic_uncheck = 2131492897;
        public static final int ic_wait_load = 2131492898;
        public static final int ico_eye_close = 2131492899;
        public static final int ico_eye_open = 2131492900;
        public static final int ico_login_code_tag = 2131492901;
        public static final int ico_login_pass_tag = 2131492902;
        public static final int ico_login_phone_tag = 2131492903;
        public static final int ico_yaoqingma_tag = 2131492904;
        public static final int icon_edc_connecting = 2131492905;
        public static final int icon_edc_speeding = 2131492906;
        public static final int icon_edc_start = 2131492907;
        public static final int login_img_search = 2131492908;
        public static final int navbar_icon_logo = 2131492910;
        public static final int share_card_img_bg = 2131492911;
        public static final int wv_diablo_empty_error = 2131492912;
    }

    public static final class string {
        private string() {}

        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131689500;
        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131689501;
        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131689502;
        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131689503;
        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131689504;
        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131689505;
        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131689506;
        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131689507;
        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131689508;
        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131689509;
        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131689510;
        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131689511;
        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131689512;
        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131689513;
        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131689514;
        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131689515;
        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131689516;
        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131689517;
        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131689518;
        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131689519;
        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131689520;
        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131689521;
        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131689522;
        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131689523;
        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131689524;
        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131689525;
        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131689526;
        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131689527;
        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131689528;
        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131689529;
        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131689530;
        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131689531;
        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131689532;
        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131689533;
        public static final int api_base_url = 2131689796;
        public static final int app_name = 2131689535;
        public static final int content_privacy_dialog = 2131689545;
        public static final int share_rules = 2131689793;
        public static final int share_tip1 = 2131689794;
        public static final int share_tip2 = 2131689795;
    }

    public static final class style {
        private style() {}

        public static final int AnimFade = 2131755011;
        public static final int AppTheme_NoActionBar = 2131755017;
        public static final int DialogInAnimation = 2131755284;
        public static final int guide_dialog_style = 2131756141;
        public static final int loading_dialog_style = 2131756142;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths = 2131886080;
        public static final int network_security_config = 2131886082;
    }
}
