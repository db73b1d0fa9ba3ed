package air.fyzb3.ruike;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f05000a;
        public static final int actionbar_background_item_pressed_end=0x7f05000c;
        public static final int actionbar_background_item_pressed_start=0x7f05000b;
        public static final int actionbar_background_start=0x7f050009;
        public static final int actionbar_separator=0x7f050007;
        public static final int actionbar_title=0x7f050008;
        public static final int black=0x7f050004;
        public static final int blue_1=0x7f050003;
        public static final int gray=0x7f050000;
        public static final int opaque_blue=0x7f05000d;
        public static final int titlebar=0x7f050006;
        public static final int white=0x7f050001;
        public static final int white2=0x7f050002;
        public static final int zhankai=0x7f050005;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator=0x7f020000;
        public static final int actionbar_background=0x7f020001;
        public static final int actionbar_btn=0x7f020002;
        public static final int actionbar_btn_normal=0x7f020003;
        public static final int actionbar_btn_pressed=0x7f020004;
        public static final int air_72px_mobile_eula=0x7f020005;
        public static final int appicon=0x7f020006;
        public static final int bg_btn_sel=0x7f020007;
        public static final int channel_selected=0x7f020008;
        public static final int channel_small_button=0x7f020009;
        public static final int channel_small_text=0x7f02000a;
        public static final int default_bg=0x7f02000b;
        public static final int favorite=0x7f02000c;
        public static final int front=0x7f02000d;
        public static final int history=0x7f02000e;
        public static final int history_board1=0x7f02000f;
        public static final int history_line=0x7f020010;
        public static final int icon=0x7f020011;
        public static final int line=0x7f020012;
        public static final int mp_warning_32x32_n=0x7f020013;
        public static final int nofavorite=0x7f020014;
        public static final int nofavorite2=0x7f020015;
        public static final int people=0x7f020016;
        public static final int search=0x7f020017;
        public static final int shadow=0x7f020018;
        public static final int sj=0x7f020019;
        public static final int tabwidget_btn_bg=0x7f02001a;
        public static final int titlebar_back=0x7f02001b;
        public static final int titlebar_bg=0x7f02001c;
        public static final int titlebar_bg_nor_2=0x7f02001d;
        public static final int titlebar_bg_nor_3=0x7f02001e;
        public static final int zhankai=0x7f02001f;
        public static final int zhankaiquanbu_button=0x7f020020;
    }
    public static final class id {
        public static final int CertificateDetails=0x7f090036;
        public static final int Footer=0x7f090035;
        public static final int Header=0x7f09002f;
        public static final int Line1=0x7f090034;
        public static final int Line2=0x7f090037;
        public static final int ROW1=0x7f090030;
        public static final int ROW2=0x7f090032;
        public static final int ServerName=0x7f090033;
        public static final int TrustQuestion=0x7f090038;
        public static final int WarningImage=0x7f090031;
        public static final int action_feedback=0x7f09003b;
        public static final int action_feedback2=0x7f09003c;
        public static final int action_history=0x7f090039;
        public static final int action_search=0x7f09003a;
        public static final int button_cancel=0x7f09002e;
        public static final int button_ok=0x7f09002d;
        public static final int channel=0x7f090021;
        public static final int channelItem=0x7f09000e;
        public static final int contact=0x7f090018;
        public static final int dqprogress=0x7f09000d;
        public static final int empty=0x7f09002a;
        public static final int favProgress=0x7f090010;
        public static final int favoriteList=0x7f09000f;
        public static final int feedback=0x7f090017;
        public static final int file_save_button=0x7f090027;
        public static final int file_save_label=0x7f090026;
        public static final int file_save_name=0x7f090028;
        public static final int file_save_panel=0x7f090025;
        public static final int filecheck=0x7f090002;
        public static final int filename=0x7f090000;
        public static final int filepath=0x7f090001;
        public static final int game=0x7f090007;
        public static final int historyList=0x7f09001a;
        public static final int historyProgramItem=0x7f09001b;
        public static final int image=0x7f090022;
        public static final int iv_mark=0x7f09002c;
        public static final int list=0x7f090029;
        public static final int mainview=0x7f090003;
        public static final int noFavorite=0x7f090011;
        public static final int noFavorite2=0x7f090012;
        public static final int noResult=0x7f090020;
        public static final int online=0x7f090014;
        public static final int productImage=0x7f090015;
        public static final int productName=0x7f090013;
        public static final int prog=0x7f090016;
        public static final int progress=0x7f09001d;
        public static final int searchList=0x7f09001c;
        public static final int sport=0x7f090004;
        public static final int submit=0x7f090019;
        public static final int tabhost=0x7f09001e;
        public static final int tv_title=0x7f09002b;
        public static final int tyChannel=0x7f090006;
        public static final int tyCtrl=0x7f090005;
        public static final int viewpager=0x7f09001f;
        public static final int wbprogress=0x7f090024;
        public static final int weibowebview=0x7f090023;
        public static final int yxChannel=0x7f090009;
        public static final int yxCtrl=0x7f090008;
        public static final int zongyi=0x7f09000a;
        public static final int zyChannel=0x7f09000c;
        public static final int zyCtrl=0x7f09000b;
    }
    public static final class layout {
        public static final int expandable_chooser_row=0x7f030000;
        public static final int expandable_multiple_chooser_row=0x7f030001;
        public static final int layout_daquan=0x7f030002;
        public static final int layout_daquan_item=0x7f030003;
        public static final int layout_favorite=0x7f030004;
        public static final int layout_favorite_item=0x7f030005;
        public static final int layout_feedback=0x7f030006;
        public static final int layout_history=0x7f030007;
        public static final int layout_history_item=0x7f030008;
        public static final int layout_hot=0x7f030009;
        public static final int layout_hot_item=0x7f03000a;
        public static final int layout_main=0x7f03000b;
        public static final int layout_searchresult=0x7f03000c;
        public static final int layout_searchresult_item=0x7f03000d;
        public static final int layout_weibo=0x7f03000e;
        public static final int main=0x7f03000f;
        public static final int main_tabwidget=0x7f030010;
        public static final int multiple_file_selection_panel=0x7f030011;
        public static final int ssl_certificate_warning=0x7f030012;
    }
    public static final class menu {
        public static final int titlebar_menu=0x7f080000;
        public static final int titlebar_menu2=0x7f080001;
    }
    public static final class raw {
        public static final int debugger=0x7f040000;
        public static final int debuginfo=0x7f040001;
        public static final int mms_cfg=0x7f040002;
        public static final int rgba8888=0x7f040003;
        public static final int ss_cfg=0x7f040004;
        public static final int ss_sgn=0x7f040005;
    }
    public static final class string {
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO=0x7f060033;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR=0x7f060031;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE=0x7f060030;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING=0x7f060032;
        public static final int IDA_CERTIFICATE_DETAILS=0x7f06002f;
        public static final int IDA_CURL_INTERFACE_ALLSESS=0x7f060029;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f06002e;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG=0x7f06002c;
        public static final int IDA_CURL_INTERFACE_NOSESS=0x7f060026;
        public static final int IDA_CURL_INTERFACE_OK=0x7f060027;
        public static final int IDA_CURL_INTERFACE_SERVER=0x7f06002a;
        public static final int IDA_CURL_INTERFACE_THISSESS=0x7f060025;
        public static final int IDA_CURL_INTERFACE_TRUSTSER=0x7f06002b;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2=0x7f060028;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT=0x7f06002d;
        public static final int IDA_CURL_SSL_SECURITY_WARNING=0x7f060024;
        public static final int about=0x7f060008;
        public static final int app_name=0x7f060000;
        public static final int app_version=0x7f060034;
        public static final int audio_files=0x7f060018;
        public static final int btnText=0x7f060003;
        public static final int button_cancel=0x7f06001d;
        public static final int button_continue=0x7f06001e;
        public static final int button_exit=0x7f060036;
        public static final int button_install=0x7f060035;
        public static final int button_no=0x7f060023;
        public static final int button_ok=0x7f06001c;
        public static final int button_yes=0x7f060022;
        public static final int contact=0x7f06000d;
        public static final int daquan=0x7f060005;
        public static final int empty_file_list=0x7f06001b;
        public static final int expand=0x7f060014;
        public static final int favleft=0x7f060015;
        public static final int favright=0x7f060016;
        public static final int feedback=0x7f060007;
        public static final int feedbackHit=0x7f06000e;
        public static final int feedbackTip=0x7f06000c;
        public static final int file_download=0x7f060020;
        public static final int file_save_as=0x7f06001f;
        public static final int file_upload=0x7f060021;
        public static final int flash_browser_plugin=0x7f060017;
        public static final int fyzbwebsite=0x7f060010;
        public static final int game=0x7f060012;
        public static final int image_files=0x7f060019;
        public static final int main_name=0x7f060001;
        public static final int remen=0x7f060004;
        public static final int searchresult=0x7f06000b;
        public static final int shoucang=0x7f060006;
        public static final int showText=0x7f060002;
        public static final int sport=0x7f060011;
        public static final int submit=0x7f06000f;
        public static final int text_install_runtime=0x7f060039;
        public static final int text_runtime_on_external_storage=0x7f06003a;
        public static final int text_runtime_required=0x7f060038;
        public static final int title_adobe_air=0x7f060037;
        public static final int video_files=0x7f06001a;
        public static final int website=0x7f060009;
        public static final int weibo=0x7f06000a;
        public static final int zongyi=0x7f060013;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int Theme_NoShadow=0x7f070001;
    }
}
