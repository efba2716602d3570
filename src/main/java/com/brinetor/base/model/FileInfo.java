/*
 * Entry of a downloaded-file list whose values are set once by the constructor and afterwards only
 * read back, since there are no setters.
 */
package com.brinetor.base.model;

/**
 * A file or folder of a downloaded course ware. Type 0 is an archive, 1 a folder, 2 a file.
 */
public class FileInfo {
    private String name;
    private String path;
    /**
     * Size is already formatted text; FileUtils.listFiles leaves it empty for folders.
     */
    private String size;
    private int type;
    /**
     * Child folder and file counts; FileUtils.listFiles gives non-zero values only for folders.
     */
    private int subDirNum;
    private int subFileNum;

    public FileInfo(String name, String path, String size, int type, int subDirNum, int subFileNum) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.subDirNum = subDirNum;
        this.subFileNum = subFileNum;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getSubDirNum() {
        return subDirNum;
    }

    public int getSubFileNum() {
        return subFileNum;
    }
}
