package com.example.negativeonescreen.pro;

public class FileEntry
{
    public long id;

    public String tag;

    public String fileName;

    public String filePath;

    public boolean selected;

    public FileEntry(final long id, final String fileName, final String filePath)
    {
        super();
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
