/*
 * Caches one chart's JSON payload under its chartName for Sugar ORM, together with a timestamp for
 * that entry. Fields are read and written through plain accessors and persisted by the inherited
 * SugarRecord methods.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

public class DashboardDB extends SugarRecord {
    /**
     * Primitive long, so a record built by the no-argument constructor holds 0 here rather than
     * null.
     */
    private long timeStamp;
    private String chartName;
    private String jsonData;

    public DashboardDB() {
    }

    public DashboardDB(String chartName, String jsonData, long timeStamp) {
        this.chartName = chartName;
        this.jsonData = jsonData;
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
