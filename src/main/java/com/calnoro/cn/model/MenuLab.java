/*
 * Describes one menu entry as a type code plus a title given either as an id or as text. The MENU_
 * constants are the type codes, and getUrl hands the type to AppUrlInfo.getUrlByType, which puts
 * the current domain in front of a path for the types it knows and returns null for the rest.
 */
package com.calnoro.cn.model;

import com.calnoro.cn.utils.AppUrlInfo;

/**
 * The Class MenuLab.
 */
public class MenuLab {

    /**
     * Codes run from 0 to 18 with no gaps or repeats. A new code needs its own case in
     * AppUrlInfo.getUrlByType if its entry should open a page.
     */
    public static final int MENU_INDEX = 0;      //主页
    public static final int MENU_BUY = 1;        //求购中心
    public static final int MENU_SEARCH = 2;     //搜车中心
    public static final int MENU_SALE = 3;       //车商寄售
    public static final int MENU_REQUIREMENT = 4;//发布求购信息
    public static final int MENU_CREDIT = 5;     //信用体系
    public static final int MENU_ACTIVITY = 6;   //优惠活动
    public static final int MENU_SHOP_LIST = 7;  //车商展厅
    public static final int MENU_ADVANTAGE = 8;  //平台优势
    public static final int MENU_ABOUT = 9;      //关于
    public static final int MENU_VERSION_CHECK = 10; //版本检测

    public static final int MENU_MEMBER = 11;    //个人中心
    public static final int MENU_DIVIDER = 12;   //分割线
    public static final int MENU_SESSION = 13;   //登录退出
    public static final int MENU_CHECK = 14;     //第三方评估中心
    public static final int MENU_LOGIN = 15;      //登录
    public static final int MENU_DEBUG = 16;     //调试
    public static final int MENU_NEW_CAR = 17;        // 新车交易
    public static final int MENU_CUSTOMER_SERVICE = 18; // 客服中心


    public int titleId;
    public String titleText;
    public int type;


    /**
     * titleText is left null by this constructor until setTitleText is called.
     */
    public MenuLab(int titleId, int type) {
        this.titleId = titleId;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getUrl() {
        return AppUrlInfo.getUrlByType(type);
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
