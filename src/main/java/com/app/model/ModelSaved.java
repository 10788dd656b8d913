/*
 * Serializable record of one saved file: type code, path, name and an isDownloaded flag starting
 * false. SavedDetails passes lists of it through Intent extras and saved state; toString omits the
 * flag.
 */
package com.app.model;

import java.io.Serializable;

public class ModelSaved implements Serializable {
    public int fileType;
    public String filePath;
    public String fileName;
    public boolean isDownloaded=false;
    public ModelSaved(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelSaved{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
