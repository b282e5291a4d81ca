/*
 * Holds the Bundle keys the chart fragments use to pass arguments, plus enums naming chart kinds.
 * Each key's value equals its constant name, so keys stay distinct as long as the names do.
 */
package com.norlalio.teacher.charts.utils;

public class AppConstant {
    public static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    public static final String BUNDLE_DATA_LIST = "BUNDLE_DATA_LIST";
    public static final String BUNDLE_RUN_DATE = "BUNDLE_RUN_DATE";
    public static final String BUNDLE_HALF_CHART = "BUNDLE_HALF_CHART";
    public static final String BUNDLE_TOUCHABLE = "BUNDLE_TOUCHABLE";
    public static final String BUNDLE_ITEM_COUNT = "BUNDLE_ITEM_COUNT";
    public static final String BUNDLE_SORT_TYPE = "BUNDLE_SORT_TYPE";
    public static final String BUNDLE_DATA_LABEL_LIST = "BUNDLE_DATA_LABEL_LIST";
    public static final String BUNDLE_DATA_TYPE = "BUNDLE_DATA_TYPE";
    public static final String BUNDLE_BRANCH_NAME = "BUNDLE_BRANCH_NAME";
    public static final String BUNDLE_CLASS_NAME = "BUNDLE_CLASS_NAME";
    public static final String BUNDLE_OFF_TEACHET_LIST = "BUNDLE_OFF_TEACHET_LIST";
    /**
     * Teacher charts have three kinds; the parent enum has the same names minus ASSIGNMENT.
     */
    public enum TeacherChartType{
        CONVERSATION,
        ASSIGNMENT,
        ENGAGEMENT_SCORE}
    public enum ParentChartType{
        CONVERSATION,
        ENGAGEMENT_SCORE}
}
