/*
 * Holds a file's id, path and name, plus a free tag and a selection flag that start as null and
 * false.
 */
package com.example.negativeonescreen.pro;

public class FileEntry
{
    public long id;

    public String tag;

    public String filePath;

    public String fileName;

    public boolean selected;

    public FileEntry(final long id, final String filePath, final String fileName)
    {
        super();
        this.id = id;
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
