/*
 * Holds a status string and a list of templates, with a toString that prints both.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Template;

import java.util.ArrayList;

public class TemplateResponse {

    private String status;

    private ArrayList<Template> templatesList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Template> getTemplatesList() {
        return templatesList;
    }

    public void setTemplatesList(ArrayList<Template> templatesList) {
        this.templatesList = templatesList;
    }

    /**
     * Each Template is printed through its own toString, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "TemplateResponse{" +
                "status='" + status + '\'' +
                ", templatesList=" + templatesList +
                '}';
    }
}
