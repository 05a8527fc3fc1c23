package com.dralavan.ralnolia.utils;

//fileInfo is an information container for a file/directory.
public class FileInfo {
    public String fileName;         // The file or directory name rather than the full path name.
    /**
     * Full path of the entry, while fileName holds only its last component.
     */
    public String filePath;
    public long ModifiedDate; // The last modified time of the file.
    public boolean IsDir; // Whether this is a directory.
    public boolean Selected; // File is selected or not.
    public long fileSize; // The size of the file.
    public int Count; // If this object is a directory, the field indicates how many children it has.
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;

    public long dbId;               // _id in media database
}
