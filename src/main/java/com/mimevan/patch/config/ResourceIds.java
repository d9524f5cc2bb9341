package com.mimevan.patch.config;

/**
 * Plain int values with no link to any generated class here. Each must be kept in step by hand
 * with whatever it identifies.
 */
public class ResourceIds {
    /**
     * Not final, so every read goes to this class at runtime, and any code may reassign a value.
     */
    public static int resIdUpperA = 2131296291;
    public static int resIdUpperB = 2131361833;
    public static int resIdUpperC = 2131361834;
    public static int resIdUpperD = 2131296306;
    public static int resIdUpperE = 2131361836;
    public static int resIdUpperF = 2131165384;
    public static int resIdUpperG = 2131165372;
    public static int resIdUpperH = 2131165376;
    public static int resIdUpperI = 2131165370;
    public static int resIdUpperJ = 2131361879;
    public static int resIdUpperK = 2131361859;
    public static int resIdUpperL = 2131361867;
    public static int resIdUpperM = 2131361837;
    public static int resIdUpperN = 2131296285;
    public static int resIdUpperO = 2131165367;
    public static int resIdUpperP = 2131165366;
    public static int resIdUpperQ = 2131361868;
    public static int resIdUpperR = 2131361869;
    public static int resIdUpperS = 2131296292;
    public static int resIdUpperT = 2131165373;
    public static int resIdUpperU = 2131165368;
    public static int resIdUpperV = 2131165369;
    public static int resIdUpperW = 2131165383;
    public static int resIdUpperX = 2131165371;
    public static int resIdUpperY = 2131165365;
    public static int resIdUpperZ = 2131165374;

    /**
     * These two are far smaller than their neighbours. Nothing here enforces a range.
     */
    public static int resIdLowerA = 2152;
    public static int resIdLowerA0 = 2131165377;
    public static int resIdLowerB = 21522;
    public static int resIdLowerB0 = 2131165375;
    public static int resIdLowerC = 2131361865;
    public static int resIdLowerC0 = 2131361866;
    public static int resIdLowerD = 2131296284;
    public static int resIdLowerD0 = 2131165231;
    public static int resIdLowerE = 2131099783;
    public static int resIdLowerE0 = 2131165380;
    public static int resIdLowerF = 2131099784;
    public static int resIdLowerF0 = 2131165233;
    public static int resIdLowerG = 2131361832;
    public static int resIdLowerG0 = 2131165232;
    public static int resIdLowerH = 2131361835;
    public static int resIdLowerH0 = 2131165230;
    public static int resIdLowerI = 2131361864;
    public static int resIdLowerI0 = 2131165234;
    public static int resIdLowerJ = 2131099734;
    public static int resIdLowerJ0 = 2131296286;
    public static int resIdLowerK = 2131099732;
    public static int resIdLowerK0 = 2131296289;
    public static int resIdLowerL = 2131099733;
    public static int resIdLowerL0 = 2131296299;
    public static int resIdLowerM = 2131099782;
    public static int resIdLowerM0 = 2131165382;
    public static int resIdLowerN = 2131099781;
    public static int resIdLowerN0 = 2131165259;
    public static int resIdLowerO = 2131165280;
    public static int resIdLowerO0 = 2131361838;
    public static int resIdLowerP = 2131165290;
    public static int resIdLowerP0 = 2131361863;
    public static int resIdLowerQ = 2131165277;
    public static int resIdLowerQ0 = 2131165219;
    public static int resIdLowerR = 2131165278;
    public static int resIdLowerR0 = 2131165220;
    public static int resIdLowerS = 2131165276;
    public static int resIdLowerS0 = 2131165313;
    public static int resIdLowerT = 2131165275;
    public static int resIdLowerT0 = 2131296304;
    public static int resIdLowerU = 2131165281;
    public static int resIdLowerU0 = 2131296303;
    public static int resIdLowerV = 2131165279;
    public static int resIdLowerV0 = 2131099785;
    public static int resIdLowerW = 2131165209;
    public static int resIdLowerW0 = 2131099786;
    public static int resIdLowerX = 2131165210;
    public static int resIdLowerY = 2131165266;
    public static int resIdLowerZ = 2131296290;
}
