/*
 * Builds absolute page URLs by putting the current domain in front of a path. The domain starts as
 * DEFAULT_DOMAIN_URL and can be swapped with updateDomain. Every builder reads it at call time, so
 * a change affects only URLs built afterwards. getUrlByType maps MenuLab type codes to paths, and
 * the other methods return fixed pages.
 */
package com.calnoro.cn.utils;

import android.content.Context;

import com.calnoro.cn.model.MenuLab;

public class AppUrlInfo {
    public static final String DEFAULT_DOMAIN_URL = "https://www.app.example";


    private static String sDomain = DEFAULT_DOMAIN_URL;


    public static String getDomain() {
        return sDomain;
    }

    /**
     * No check is made on the value, and whatever is passed becomes the prefix of every later URL.
     * For example, a domain d gives d followed by "/car/list" for MENU_BUY.
     */
    public static void updateDomain(String domain) {
        sDomain = domain;
    }


    public static String getUrlByType(int type) {

        String url = null;
        // The cases are the MenuLab types. Codes 10–13, 15, 16 and 18 have no case and return null
        // rather than a URL.
        switch (type) {
            case MenuLab.MENU_INDEX:
                url = "/";
                break;
            case MenuLab.MENU_BUY:
                url = "/car/list";
                break;
            case MenuLab.MENU_SEARCH:
                url = "/searchCar/searchCar.htm";
                break;
            case MenuLab.MENU_SALE:
                url = "/saleCar/toSaleCar.htm";
                break;
            case MenuLab.MENU_REQUIREMENT:
                url = "/member/buyRequirement/toCreate.htm";

                break;
            case MenuLab.MENU_CREDIT:
                url = "/about/credit.htm";

                break;

            case MenuLab.MENU_ACTIVITY:
                url = "/activity.htm";
                break;

            case MenuLab.MENU_SHOP_LIST:
                url = "/shop/shoplist.htm";

                break;
            case MenuLab.MENU_ADVANTAGE:
                url = "/about/advantage.htm";
                break;
            case MenuLab.MENU_ABOUT:
                url = "/about/aboutCalnoro.htm";
                break;

            case MenuLab.MENU_CHECK:
                url = "/carDetection/index.htm";
                break;
            case MenuLab.MENU_NEW_CAR:
                url = "/newCar/index.htm";
                break;

            default:
                break;
        }

        // Example: MENU_BUY resolves to the current domain followed by "/car/list". The domain is
        // read at this point, not when the path was chosen.
        if (url != null) {
            return getDomain()  + url;
        } else {
            return null;
        }

    }

    public static String getVersionInitUrl() {
        return getDomain()  + "/update/app";
    }

    /**
     * With a stored session the login page is replaced by the member center, so a logged-in user
     * is not sent to log in again.
     */
    public static String getLoginPage(Context context) {
        if (UserSession.getSession(context) != null) {
            return getMemberCenterPage(context);
        } else {
            return getDomain()  + "/member/toLogin";
        }
    }

    public static String getMemberCenterPage(Context context) {
        return getDomain()  + "/member/memberCenter";
    }

    public static String getSearchKeyComplete() {
        return getDomain()  + "/car/searchByKey";
    }

    public static String getLogOutTag() {
        return getDomain()  + "/member/updateTags";
    }

    /**
     * The keyword is appended as given after "search=", with no encoding step here.
     */
    public static String getSearchKey(String keyword) {
        return getDomain()  + "/car/list?search=" + keyword;
    }

}
