package com.norlalio.teacher.model;

import java.io.Serializable;

/**
 * One entry of a gallery listing: a folder (DIR) or a picture (FILE), with its storage key as
 * path and the name shown for it.
 */
public class GalleryBean implements Serializable {

    public enum fileType {DIR, FILE}

    private String path;
    private String dirName;
    private fileType type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public fileType getType() {
        return type;
    }

    public void setType(fileType type) {
        this.type = type;
    }
}
