/*
 * Plain settings holder passed to InnoCommon.startInno and read back through
 * InnoMainImpl.getOption. Its setters only store values, except setDebug, which also switches
 * ServiceAddress's environment; InnoCommon reads showDebug at start and checks refreshFilterConfig
 * before each sensitive-info report.
 */
package com.sylelix.innocommon.pb;

import com.sylelix.innocommon.utils.ServiceAddress;

public class Option {

    public Option() {
    }

    /**
     * 按时间间隔上报
     */
    public static final int ReportPolicyInterval = 1;
    /**
     * 分批上报
     */
    public static final int ReportPolicyBatch = 2;

    private String openId;
    /**
     * Starts as ReportPolicyInterval, so interval reporting applies unless setReport changes it.
     */
    private int report = ReportPolicyInterval;

    /**
     * Sixty by default; the unit is not fixed here and the value is not range-checked.
     */
    private int interval = 60;

    private boolean isUpTouch = false;

    private boolean isUpGyro = false;

    private boolean isDebug = false;

    private String address = null;

    private String channel;

    private boolean showDebug = false;

    private boolean isOpenCircle;
    private boolean isRefreshFilterConfig = false;//是否刷新敏感信息过滤的配置文件
    /**
     * One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000.
     */
    private long refreshInterval = 1 * 60 * 60 * 1000;//刷新敏感信息过滤的配置文件的时间间隔 默认是一个小时
    private boolean enableAutoTrack;//是否开启无埋点

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }


    public boolean isUpGyro() {
        return isUpGyro;
    }


    public boolean isUpTouch() {
        return isUpTouch;
    }


    public boolean isDebug() {
        return isDebug;
    }

    public boolean isShowDebug() {
        return showDebug;
    }

    public void setShowDebug(boolean showDebug) {
        this.showDebug = showDebug;
    }

    public void setDebug(boolean debug) {
        // Besides storing the flag, this switches ServiceAddress's environment at once, so it
        // should be set before the option is passed to startInno.
        isDebug = debug;
        ServiceAddress.setEnvironment(debug);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setChannel(String channel){
        this.channel = channel;
    }

    public String getChannel(){
        return channel;
    }

    public boolean isOpenCircle() {
        return isOpenCircle;
    }

    public void setOpenCircle(boolean openCircle) {
        isOpenCircle = openCircle;
    }

    public boolean isRefreshFilterConfig() {
        return isRefreshFilterConfig;
    }

    public void setRefreshFilterConfig(boolean isRefreshFilterConfig) {
        this.isRefreshFilterConfig = isRefreshFilterConfig;
    }


    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }


    /**
     * 判断是否开启无埋点，默认不开启
     * @return true开启
     */
    public boolean isEnableAutoTrack() {
        return enableAutoTrack;
    }

    /**
     * 设置是否开启无埋点
     * @param enableAutoTrack 默认false
     */
    public void setEnableAutoTrack(boolean enableAutoTrack) {
        this.enableAutoTrack = enableAutoTrack;
    }
}
