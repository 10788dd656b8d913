/*
 * Serializable record of one status file: type code, path, name and an isDownloaded flag that
 * starts false. FragmentStatusDetails stores it in a fragment arguments bundle, and toString
 * leaves the flag out.
 */
package com.app.model;

import java.io.Serializable;

public class ModelStatus implements Serializable {
    public int fileType;   // 1 = image, 2 = video
    public String filePath;
    public String fileName;
    public boolean isDownloaded=false;
    public ModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
