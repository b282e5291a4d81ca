package com.norlalio.teacher.reponse_objects;

/**
 * Reply of /action/downloadFilesFromLink: the file's name and its content as Base64.
 */
public class AttachedFileResponse {

    private String fileName;
    private String fileData;

    public String getFileName() {
        return fileName;
    }

    public String getFileData() {
        return fileData;
    }
}
