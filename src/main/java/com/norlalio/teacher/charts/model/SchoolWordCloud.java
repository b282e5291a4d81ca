/*
 * Groups a school's word-cloud path, with "_id" mapped onto id, together with a list of
 * BranchWordCloud records for its branches.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolWordCloud implements Serializable {

    private String Wordcloud_path;
    /**
     * The capitalised name is the JSON key "Branches" under Gson's default naming; the getter
     * returns the stored list itself, so changes to it change this object.
     */
    private ArrayList<BranchWordCloud> Branches;
    @SerializedName("_id")
    private String id;

    public SchoolWordCloud() {
    }

    public SchoolWordCloud(String id, String wordcloud_path, ArrayList<BranchWordCloud> branches) {
        this.id = id;
        this.Wordcloud_path = wordcloud_path;
        this.Branches = branches;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWordcloud_path() {
        return Wordcloud_path;
    }

    public void setWordcloud_path(String Wordcloud_path) {
        this.Wordcloud_path = Wordcloud_path;
    }

    public ArrayList<BranchWordCloud> getBranches() {
        return Branches;
    }

    public void setBranches(ArrayList<BranchWordCloud> Branches) {
        this.Branches = Branches;
    }
}
