/*
 * Holds a flat table of named integer values that other code reads through static fields; nothing
 * here computes or checks them.
 */
package com.mimevan.patch.config;

/**
 * Every field is public, static and not final, so any code can assign a new value at run time and
 * later reads see it. None is a compile-time constant, so none can serve as a switch case label.
 */
public class ResourceIds {
    /**
     * The values are set once by the static initializers when the class is first loaded. The order
     * of declaration carries no meaning, since fields are not grouped by value.
     */
    public static int layoutMenu = 2131296291;
    public static int SupportDev_message_value = 2131361833;
    public static int SupportDev_subtitle_value = 2131361834;
    public static int layout_support_dev = 2131296306;
    public static int appInfoDetails = 2131361836;
    public static int upgradeText = 2131165384;
    public static int rateButton = 2131165372;
    public static int stationLabelId = 2131165376;
    public static int menuTitle = 2131165370;
    public static int resIdUpperJ = 2131361879;
    public static int defaultKeyString = 2131361859;
    public static int shareText = 2131361867;
    public static int appName = 2131361837;
    public static int layoutAppInfo = 2131296285;
    public static int menuButtonId = 2131165367;
    public static int menuAppLinksButton = 2131165366;
    public static int shortcutLabel = 2131361868;
    public static int upgradeMessage = 2131361869;
    public static int layoutReport = 2131296292;
    public static int reportButton = 2131165373;
    public static int menuCommentButton = 2131165368;
    public static int menuSupportButton = 2131165369;
    public static int upgradeButton = 2131165383;
    public static int playToggleId = 2131165371;
    public static int menuAppInfoButton = 2131165365;
    public static int reportSpinner = 2131165374;

    /**
     * menuRequestCode and reportRequestCode differ from each other and lie far below the range of
     * the surrounding values, so no other field here shares either number.
     */
    public static int menuRequestCode = 2152;
    public static int statusText = 2131165377;
    public static int reportRequestCode = 21522;
    public static int shareButton = 2131165375;
    public static int packageId = 2131361865;
    public static int proFlag = 2131361866;
    public static int layout_ad_fragment = 2131296284;
    public static int SupportDev_subtitle = 2131165231;
    public static int pauseBackground = 2131099783;
    public static int statusTextId = 2131165380;
    public static int playBackground = 2131099784;
    public static int SupportDev_title = 2131165233;
    public static int SupportDev_footer_value = 2131361832;
    public static int SupportDev_tendollar = 2131165232;
    public static int SupportDev_title_value = 2131361835;
    public static int SupportDev_onedollar = 2131165230;
    public static int menuTitleText = 2131361864;
    public static int adButton = 2131165234;
    public static int link_frame_second = 2131099734;
    public static int layoutAppLinks = 2131296286;
    public static int link_animation = 2131099732;
    public static int layout_link_fragment = 2131296289;
    public static int link_frame_first = 2131099733;
    public static int spinnerDropdownItem = 2131296299;
    public static int menuBackground = 2131099782;
    public static int submitButton = 2131165382;
    public static int idleIconDrawable = 2131099781;
    public static int adFragmentId = 2131165259;
    public static int contactButton = 2131165280;
    public static int commentHeaderText = 2131361838;
    public static int homeButtonId = 2131165290;
    public static int isTabletString = 2131361863;
    public static int batteryLevelId = 2131165277;
    public static int SupportDev_hundreddollar = 2131165219;
    public static int commentHeader = 2131165278;
    public static int SupportDev_message = 2131165220;
    public static int backgroundImageId = 2131165276;
    public static int link_button = 2131165313;
    public static int appInfoText = 2131165275;
    public static int layoutSubmitComment = 2131296304;
    public static int dateTextId = 2131165281;
    public static int spinnerItem = 2131296303;
    public static int commentInput = 2131165279;
    public static int playingIconDrawable = 2131099785;
    public static int SupportDev_fivedollar = 2131165209;
    public static int shortcutIcon = 2131099786;
    public static int SupportDev_footer = 2131165210;
    public static int ad_view = 2131165266;
    public static int mainLayout = 2131296290;
}
