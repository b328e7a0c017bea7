/*
 * One attachment record mapped by Simple XML from a List element: the ID, name, path, type and
 * size of a file, a new-file flag and the file content. It is Serializable, so it can be stored or
 * passed as a Java-serialized object.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Accessory implements Serializable {
    /**
     * Every element is optional, so a missing one leaves this field at 0, null or false.
     */
    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;
    @Element(name = "FileName", required = false)
    private String FileName;
    @Element(name = "FilePath", required = false)
    private String FilePath;
    /**
     * Extension, normally without the dot (e.g. "jpg").
     */
    @Element(name = "FileType", required = false)
    private String FileType;
    @Element(name = "FileSize", required = false)
    private int FileSize;
    @Element(name = "IsNew", required = false)
    private boolean IsNew;
    /**
     * Base64 content of a new file.
     */
    @Element(name = "FileData", required = false)
    private String FileData;

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int AccessoriesID) {
        this.AccessoriesID = AccessoriesID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int FileSize) {
        this.FileSize = FileSize;
    }

    /**
     * The getter is named getIsNew rather than isNew, and callers must use this name.
     */
    public boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(boolean IsNew) {
        this.IsNew = IsNew;
    }

    /**
     * Holds the whole encoded file in memory, so a large attachment makes a large object and a
     * large XML payload.
     */
    public String getFileData() {
        return FileData;
    }

    public void setFileData(String FileData) {
        this.FileData = FileData;
    }
}
