/*
 * File and zip helpers that report success as a boolean and print stack traces instead of
 * throwing. writeStream copies a stream to a path after ensureParentDirectory has prepared its
 * folder, and copyFile reuses it. addFileToZip walks a directory tree recursively into an open
 * ZipOutputStream. unzipFile extracts entries only after resolveEntry has checked that each one
 * stays inside the target folder. deleteRecursively removes a tree bottom-up.
 */
package com.example.negativeonescreen.pro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * 文件工具类
 */
public class FileUtils {
    /**
     * 从流中写入数据到文件
     *
     * @param filePath    路径
     * @param inputStream 输入流
     */
    public boolean writeStream(String filePath, InputStream inputStream) {
        // Without the parent folder, opening the output stream would fail.
        if (!ensureParentDirectory(filePath)) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // The finally block still runs after this return and closes both streams, including
            // the caller's input stream.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 压缩文件
     *
     * @param zos   压缩的目标文件输出流
     * @param file 要压缩的路径
     */
    public boolean addFileToZip(ZipOutputStream zos, File file, String folder) {
        InputStream is = null;
        try {
            // A directory becomes an entry whose name ends in "/", and its children are added
            // under that path.
            if (!file.isFile()) {
                String subFolder = folder + "/" + file.getName();
                zos.putNextEntry(new ZipEntry(subFolder + "/"));
                File[] files = file.listFiles();
                // An empty or unlistable directory is still stored as its own entry.
                if (files == null || files.length <= 0) {
                    return true;
                }
                for (int i = 0; i < files.length; i++) {
                    // Stops at the first child that fails, leaving the zip partly written.
                    if (!addFileToZip(zos, files[i], subFolder)) {
                        return false;
                    }
                }
                return true;
            }
            byte[] buffer = new byte[1024];
            // Example: folder "docs" and file "a.txt" give the entry "docs/a.txt".
            zos.putNextEntry(new ZipEntry(folder + "/" + file.getName()));
            is = new FileInputStream(file);
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    return true;
                }
                zos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 解压文件到文件夹
     *
     * @param unzipFolder 文件夹
     * @param filePath    ZIP文件
     * @return 是否成功
     */
    public boolean unzipFile(String unzipFolder, String filePath) {
        byte[] buffer = new byte[1024];
        // try-with-resources closes the zip file on success and on failure.
        try (ZipFile zipFile = new ZipFile(filePath)) {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String zipName = zipEntry.getName();
                // An entry that escapes the folder throws, which aborts the whole extraction and
                // returns false; files already written stay on disk.
                File target = resolveEntry(unzipFolder, zipName);
                if (zipEntry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Creates missing parent folders, since entries may list a file before its
                    // directory.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(zipEntry);
                         FileOutputStream fos = new FileOutputStream(target)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析压缩条目在解压文件夹中的位置，条目不得位于文件夹之外
     */
    private static File resolveEntry(String unzipFolder, String zipName) throws IOException {
        File target = new File(unzipFolder + "/" + zipName);
        // Canonical paths resolve ".." and links so the containment test compares real locations.
        String basePath = new File(unzipFolder + "/").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops "/data/out" from matching a sibling such as "/data/outside".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Example: base "/data/out" and entry "../x" resolve to "/data/x", which fails both tests
        // and throws.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside of target folder: " + zipName);
        }
        return target;
    }

    /**
     * 写文本到文件
     *
     * @param filePath 文件路径
     * @param content  文本
     */
    public boolean writeText(String filePath, String content) {
        // Overwrites any existing file and encodes with the platform default charset.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)))) {
            writer.write(content);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 确保父文件夹存在
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    public final boolean ensureParentDirectory(String filePath) {
        File file = new File(filePath);
        // An existing file returns true at once, without checking its folder.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                // Returns whether mkdirs managed to create the folder chain.
                return parent.mkdirs();
            }
        }
        return true;
    }


    /**
     * 文件是否存在
     *
     * @param filePath 路径
     */
    public boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 拷贝文件
     *
     * @param destPath   目标路径
     * @param sourcePath 源路径
     */
    public boolean copyFile(String destPath, String sourcePath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            // A missing source counts as success and nothing is written.
            return true; // 如果文件不存在，直接返回成功
        }
        try {
            // writeStream closes this FileInputStream when it finishes.
            return writeStream(destPath, new FileInputStream(sourceFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 重命名文件
     *
     * @param newName  新名称
     * @param filePath 文件路径
     * @return 是否成功
     */
    public boolean renameFile(String newName, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // The new name is placed in the same folder, so this renames in place.
        String newFilePath = file.getParent() + "/" + newName;
        return file.renameTo(new File(newFilePath));
    }

    /**
     * 从文件中读取文本
     *
     * @param filePath 文件路径
     */
    public String readText(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            // Returns null for a missing file, but an empty string for an empty one.
            return null;
        }
        // Decodes with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            StringBuilder content = new StringBuilder();
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                content.append(buffer, 0, len);
            }
            return content.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除文件或目录（包括所有子项）
     *
     * @param path 要删除的路径
     * @return 如果删除成功则返回true，否则返回false
     */
    public boolean deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        // A failed child does not stop the loop, so as many children as possible are removed.
        boolean allDeleted = true;
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursively(children[i].getAbsolutePath())) {
                    allDeleted = false;
                }
            }
        }

        // The folder itself is kept when any child could not be deleted.
        if (!allDeleted) {
            return false;
        }
        return file.delete();
    }
}
