/*
 * Fixed string codes naming page types; nothing here reads them, so they serve as shared literals
 * for other code to compare or pass.
 */
package com.torrelix.webview.webX5.utils;

public class TypeCodeUtils {

    /**
     * Each value is its constant's name without the WEB_TYPE_ prefix, in lower camel case;
     * changing a value changes what any string comparison against it matches.
     */
    public static final String WEB_TYPE_REALCONDITION = "realCondition";
    public static final String WEB_TYPE_VIBRATIONACQUISITION = "vibrationAcquisition";
    public static final String WEB_TYPE_BRIEFREPORT = "briefReport";
    public static final String WEB_TYPE_DAILYREPORT = "dailyReport";
    public static final String WEB_TYPE_MONTHLYREPORT = "monthlyReport";
    public static final String WEB_TYPE_ENTHALPYENTROPYVALUE = "enthalpyEntropyValue"; //焓熵值图表
    public static final String WEB_TYPE_WETBULBTEMPERATURE = "wetBulbTemperature"; //湿球温度
    public static final String WEB_TYPE_VIDEOSURVEILLANCE = "videoSurveillance"; //视频监控
    public static final String WEB_TYPE_DEFECT = "defect"; //缺陷
    public static final String WEB_TYPE_PRICEINFORMATION = "priceInformation"; // 报价
    public static final String WEB_TYPE_EQUIPMENTINFO = "equipmentInfo";
    public static final String WEB_TYPE_EQUIPMENTCONTROL = "equipmentControl"; // 设备控制
    public static final String WEB_TYPE_ENERGYREPORT = "energyReport"; // 能效报告


}
