/*
 * Carries the reply's communication categories as plain strings, read through its single getter.
 */
package com.norlalio.teacher.reponse_objects;

import java.util.ArrayList;

/**
 * Reply listing communication categories.
 */
public class CommunicationCategoriesResponse {

    private ArrayList<String> categoriesList;

    public ArrayList<String> getCategoriesList() {
        return categoriesList;
    }
}
