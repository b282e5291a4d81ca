/*
 * Stores one branch's word-cloud record, a path string with its run date and branch and school
 * identifiers, with "_id" mapped onto id; SchoolWordCloud keeps a list of these.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BranchWordCloud implements Serializable{

    /**
     * Apart from id, each field name is its JSON key under Gson's default naming, so renaming a
     * field changes which key fills it.
     */
    private String Wordcloud_path;
    private String RunDate;
    private String BranchID;
    private String BranchName;
    private String SchoolID;
    @SerializedName("_id")
    private String id;

    /**
     * The parameter order is id, branchName, branchID, schoolID, wordcloud_path, runDate, which
     * differs from the field order; all six are Strings, so two swapped arguments compile and only
     * show up as wrong stored values.
     */
    public BranchWordCloud(String id, String branchName, String branchID, String schoolID, String wordcloud_path, String runDate) {
        this.Wordcloud_path = wordcloud_path;
        this.RunDate = runDate;
        this.BranchID = branchID;
        this.BranchName = branchName;
        this.SchoolID = schoolID;
        this.id =id;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        this.SchoolID = SchoolID;
    }

    public String getWordcloud_path() {
        return Wordcloud_path;
    }

    public void setWordcloud_path(String Wordcloud_path) {
        this.Wordcloud_path = Wordcloud_path;
    }

    public String getRunDate() {
        return RunDate;
    }

    public void setRunDate(String RunDate) {
        this.RunDate = RunDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }
}
