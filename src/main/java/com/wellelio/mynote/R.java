package com.wellelio.mynote;


public final class R {
    public static final class attr {
        public static final int supportsAlpha=0x7f010000;
    }
    public static final class dimen {
        public static final int ambilwarna_hsvHeight=0x7f050000;
        public static final int ambilwarna_hsvWidth=0x7f050001;
        public static final int ambilwarna_hueWidth=0x7f050002;
        public static final int ambilwarna_spacer=0x7f050003;
        public static final int widget_margin=0x7f050004;
    }
    public static final class drawable {
        public static final int alarmpic=0x7f020000;
        public static final int ambilwarna_alphacheckered=0x7f020001;
        public static final int ambilwarna_alphacheckered_tiled=0x7f020002;
        public static final int ambilwarna_arrow_down=0x7f020003;
        public static final int ambilwarna_arrow_right=0x7f020004;
        public static final int ambilwarna_cursor=0x7f020005;
        public static final int ambilwarna_hue=0x7f020006;
        public static final int ambilwarna_target=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int logo_print=0x7f020009;
        public static final int mynote_notification_icon=0x7f02000a;
    }
    public static final class id {
        public static final int advancedlayout=0x7f080022;
        public static final int alarmpic=0x7f080019;
        public static final int alarmtimedisplay=0x7f08001a;
        public static final int ambilwarna_alphaCheckered=0x7f080004;
        public static final int ambilwarna_alphaCursor=0x7f080007;
        public static final int ambilwarna_cursor=0x7f080006;
        public static final int ambilwarna_dialogView=0x7f080000;
        public static final int ambilwarna_newColor=0x7f08000b;
        public static final int ambilwarna_oldColor=0x7f08000a;
        public static final int ambilwarna_overlay=0x7f080005;
        public static final int ambilwarna_pref_widget_box=0x7f08000c;
        public static final int ambilwarna_state=0x7f080009;
        public static final int ambilwarna_target=0x7f080008;
        public static final int ambilwarna_viewContainer=0x7f080001;
        public static final int ambilwarna_viewHue=0x7f080003;
        public static final int ambilwarna_viewSatBri=0x7f080002;
        public static final int btn_addpic=0x7f08004e;
        public static final int btn_advancedset=0x7f080021;
        public static final int btn_advancedsetcomplete=0x7f080052;
        public static final int btn_backsound=0x7f080058;
        public static final int btn_cancelalarm=0x7f08001f;
        public static final int btn_clearnotecolor1=0x7f080032;
        public static final int btn_clearnotecolor2=0x7f080033;
        public static final int btn_clearnotecolor3=0x7f080034;
        public static final int btn_clearnotecolor4=0x7f080035;
        public static final int btn_clearnotecolor5=0x7f080036;
        public static final int btn_cleartextcolor1=0x7f080046;
        public static final int btn_cleartextcolor2=0x7f080047;
        public static final int btn_cleartextcolor3=0x7f080048;
        public static final int btn_cleartextcolor4=0x7f080049;
        public static final int btn_cleartextcolor5=0x7f08004a;
        public static final int btn_language=0x7f080054;
        public static final int btn_notecolor1=0x7f080028;
        public static final int btn_notecolor2=0x7f080029;
        public static final int btn_notecolor3=0x7f08002a;
        public static final int btn_notecolor4=0x7f08002b;
        public static final int btn_notecolor5=0x7f08002c;
        public static final int btn_notecolorblue=0x7f080026;
        public static final int btn_notecolorgreen=0x7f080025;
        public static final int btn_notecolorpurple=0x7f080027;
        public static final int btn_notecolorred=0x7f080023;
        public static final int btn_notecoloryellow=0x7f080024;
        public static final int btn_refresh=0x7f08005a;
        public static final int btn_removepic=0x7f08004f;
        public static final int btn_savealarm=0x7f080020;
        public static final int btn_setcolor=0x7f080015;
        public static final int btn_setdate=0x7f08001c;
        public static final int btn_setnotecolor1=0x7f08002d;
        public static final int btn_setnotecolor2=0x7f08002e;
        public static final int btn_setnotecolor3=0x7f08002f;
        public static final int btn_setnotecolor4=0x7f080030;
        public static final int btn_setnotecolor5=0x7f080031;
        public static final int btn_setsound=0x7f080057;
        public static final int btn_settextcolor=0x7f080016;
        public static final int btn_settextcolor1=0x7f080041;
        public static final int btn_settextcolor2=0x7f080042;
        public static final int btn_settextcolor3=0x7f080043;
        public static final int btn_settextcolor4=0x7f080044;
        public static final int btn_settextcolor5=0x7f080045;
        public static final int btn_settime=0x7f08001d;
        public static final int btn_textcolor1=0x7f08003c;
        public static final int btn_textcolor2=0x7f08003d;
        public static final int btn_textcolor3=0x7f08003e;
        public static final int btn_textcolor4=0x7f08003f;
        public static final int btn_textcolor5=0x7f080040;
        public static final int btn_textcolorblue=0x7f08003a;
        public static final int btn_textcolorgreen=0x7f080039;
        public static final int btn_textcolorpurple=0x7f08003b;
        public static final int btn_textcolorred=0x7f080037;
        public static final int btn_textcoloryellow=0x7f080038;
        public static final int btn_textsizeback=0x7f08004d;
        public static final int edt_note=0x7f080013;
        public static final int edtlayout1=0x7f080014;
        public static final int edtlayout2=0x7f080017;
        public static final int edtlayout3=0x7f08001b;
        public static final int edtlayout4=0x7f08001e;
        public static final int img_pic=0x7f080051;
        public static final int layout_list=0x7f080055;
        public static final int noteTextView=0x7f080011;
        public static final int picSizeBar=0x7f080053;
        public static final int pictransbar=0x7f080050;
        public static final int setalarmtext=0x7f080018;
        public static final int textsizebar=0x7f08004b;
        public static final int textsizedemo=0x7f08004c;
        public static final int txt_soundnow=0x7f080059;
        public static final int txt_welcome=0x7f080056;
        public static final int widget_img_pic=0x7f080012;
        public static final int widgetalarmlayout=0x7f08000e;
        public static final int widgetalarmpic=0x7f08000f;
        public static final int widgetalarmtimedisplay=0x7f080010;
        public static final int widgetfulllayout=0x7f08000d;
    }
    public static final class layout {
        public static final int ambilwarna_dialog=0x7f030000;
        public static final int ambilwarna_pref_widget=0x7f030001;
        public static final int appwidget=0x7f030002;
        public static final int editlayout=0x7f030003;
        public static final int mainlayout=0x7f030004;
    }
    public static final class string {
        public static final int addpic=0x7f060026;
        public static final int alarmcanceled=0x7f060019;
        public static final int alarmsaved=0x7f06001a;
        public static final int app_name=0x7f060000;
        public static final int backgroundpic=0x7f060029;
        public static final int backsound=0x7f060022;
        public static final int bell_pic=0x7f06000a;
        public static final int btnadvanced=0x7f06000d;
        public static final int btnadvancedcomplete=0x7f06000e;
        public static final int btncancelalarm=0x7f060009;
        public static final int btnsetalarm=0x7f060008;
        public static final int choosePicSize=0x7f06002c;
        public static final int clear=0x7f060014;
        public static final int edtHint=0x7f060004;
        public static final int empty=0x7f060016;
        public static final int fromsc=0x7f06001f;
        public static final int imageDisc=0x7f060005;
        public static final int language=0x7f06002a;
        public static final int notecolorpref=0x7f060011;
        public static final int notecolorset=0x7f060018;
        public static final int noterefreshed=0x7f060020;
        public static final int pictrans=0x7f06002b;
        public static final int refresh=0x7f06000b;
        public static final int removepic=0x7f060028;
        public static final int selectpic=0x7f060027;
        public static final int selectsound=0x7f060023;
        public static final int setalarm=0x7f060003;
        public static final int setcolor=0x7f060001;
        public static final int setcolorpref=0x7f060013;
        public static final int setdate=0x7f060006;
        public static final int setdateandtime=0x7f06001b;
        public static final int setsound=0x7f060021;
        public static final int settextcolor=0x7f060002;
        public static final int settime=0x7f060007;
        public static final int setvaliddateandtime=0x7f06001c;
        public static final int sounddisplay=0x7f060024;
        public static final int soundnow=0x7f060025;
        public static final int textcolorpref=0x7f060012;
        public static final int textcolorset=0x7f060017;
        public static final int textsize=0x7f06000f;
        public static final int textsizeback=0x7f060015;
        public static final int textsizedemo=0x7f060010;
        public static final int timeexisted=0x7f06001d;
        public static final int welcome=0x7f06000c;
        public static final int youhavenote=0x7f06001e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] AmbilWarnaPreference = {
            0x7f010000
        };
        public static final int AmbilWarnaPreference_supportsAlpha = 0;
    }
    public static final class xml {
        public static final int appwidget_info=0x7f040000;
    }
}
