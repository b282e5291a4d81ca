package com.norlalio.teacher.model;

/**
 * An item of a multi-select spinner: the object behind a shown name.
 */
public class MultiSelectData {

    private Object data;

    public MultiSelectData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
