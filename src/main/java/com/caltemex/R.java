package com.caltemex;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
    }
    public static final class color {
        public static final int black_gradient=0x7f070000;
        public static final int dialer_button_text=0x7f070001;
        public static final int ota_title_color=0x7f070002;
        public static final int white_aqua_gradient=0x7f070003;
        public static final int white_black_gradient=0x7f070004;
        public static final int white_gold_gradient=0x7f070005;
        public static final int white_gray_gradient=0x7f070006;
        public static final int white_ribbit_gradient=0x7f070007;
        public static final int white_yellow_gradient=0x7f070008;
    }
    public static final class drawable {
        public static final int blackroundcorner=0x7f020000;
        public static final int caltemex=0x7f020001;
        public static final int grayBg=0x7f020011;
        public static final int ic_about=0x7f020002;
        public static final int ic_about_black=0x7f020003;
        public static final int ic_about_tab=0x7f020004;
        public static final int ic_groups=0x7f020005;
        public static final int ic_groups_black=0x7f020006;
        public static final int ic_groups_tab=0x7f020007;
        public static final int ic_news=0x7f020008;
        public static final int ic_news_black=0x7f020009;
        public static final int ic_news_tab=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int poweredby=0x7f02000c;
        public static final int poweredbybackground=0x7f02000d;
        public static final int poweredbycorner=0x7f02000e;
        public static final int separator_green=0x7f020010;
        public static final int separator_red=0x7f02000f;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f080001;
        public static final int ScrollView01=0x7f080000;
        public static final int aboutText=0x7f080003;
        public static final int against=0x7f080024;
        public static final int againstTitle=0x7f08000e;
        public static final int draw=0x7f080021;
        public static final int drawTitle=0x7f08000b;
        public static final int emptyText=0x7f080013;
        public static final int goals=0x7f080023;
        public static final int goalsTitle=0x7f08000d;
        public static final int groupList=0x7f08000f;
        public static final int groupListHeader=0x7f080006;
        public static final int groupListMergeHeader=0x7f080005;
        public static final int groupName=0x7f080007;
        public static final int groupTableItem=0x7f080010;
        public static final int headerImageView=0x7f080002;
        public static final int list=0x7f080012;
        public static final int lost=0x7f080022;
        public static final int lostTitle=0x7f08000c;
        public static final int newsDetails=0x7f080016;
        public static final int newsTitle=0x7f080015;
        public static final int photo=0x7f080014;
        public static final int points=0x7f08001f;
        public static final int pointsTitle=0x7f080009;
        public static final int rank=0x7f08001c;
        public static final int rankList=0x7f080011;
        public static final int scoreDetailTitles=0x7f080008;
        public static final int scoreDetails=0x7f08001e;
        public static final int team=0x7f08001d;
        public static final int urljoin=0x7f080004;
        public static final int widgetNewsContent=0x7f08001a;
        public static final int widgetNewsCreator=0x7f080018;
        public static final int widgetNewsPubDate=0x7f080019;
        public static final int widgetNewsTitle=0x7f080017;
        public static final int widgetSupplierTitle=0x7f08001b;
        public static final int won=0x7f080020;
        public static final int wonTitle=0x7f08000a;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int grouplistheader=0x7f030001;
        public static final int groups=0x7f030002;
        public static final int grouptablelistitem=0x7f030003;
        public static final int newslist=0x7f030004;
        public static final int newslistitem=0x7f030005;
        public static final int newswidget=0x7f030006;
        public static final int ranklistitem=0x7f030007;
        public static final int tab=0x7f030008;
    }
    public static final class string {
        public static final int aboutBox=0x7f050007;
        public static final int app_name=0x7f050001;
        public static final int emptynews=0x7f05000a;
        public static final int group_againsttitle=0x7f050011;
        public static final int group_drawtitle=0x7f05000e;
        public static final int group_goalstitle=0x7f050010;
        public static final int group_losttitle=0x7f05000f;
        public static final int group_pointstitle=0x7f05000c;
        public static final int group_wontitle=0x7f05000d;
        public static final int hello=0x7f050000;
        public static final int tabAbout=0x7f050006;
        public static final int tabGroup=0x7f050004;
        public static final int tabNews=0x7f050005;
        public static final int urljoin=0x7f050008;
        public static final int urltext=0x7f050009;
        public static final int wait_dialog=0x7f05000b;
        public static final int widgetNewsTitle=0x7f050003;
        public static final int widgetSupplierTitle=0x7f050002;
    }
    public static final class style {
        public static final int ScoreLabel=0x7f060001;
        public static final int TextAppearanceBoldLabel=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a VerticalLabelView. */
        public static final int[] VerticalLabelView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**  Permits use of a text string in the component description
         */
        public static final int VerticalLabelView_text=0;
        /**  Permits use of a color for the text of a component
         */
        public static final int VerticalLabelView_textColor=1;
        /**  Permits use of a dimension value for text sizing
         */
        public static final int VerticalLabelView_textSize=2;
    };
    public static final class xml {
        public static final int cldemo=0x7f040000;
        public static final int footballunitedwidget=0x7f040001;
        public static final int newsdemo=0x7f040002;
    }
}
