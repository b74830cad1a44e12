package com.example.negativeonescreen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * A fresh folder for each test, deleted afterwards, so archives and unzip targets never carry
     * over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileUtils files = new FileUtils();

    /** An archive, made here, holding one entry with the text. */
    private File zipOf(String name, String entry, String text) throws Exception {
        File zip = new File(tmp.getRoot(), name);
        // Closing the stream writes the archive's central directory; unzipping before the close
        // would read an incomplete file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes());
        }
        return zip;
    }

    /** A workspace folder zipped with addFileToZip unzips back to the same files (export, import, default workspace). */
    @Test
    public void workspaceSurvivesZipRoundTrip() throws Exception {
        File workspace = tmp.newFolder("workspace");
        new File(workspace, "config").mkdirs();
        new File(workspace, "image").mkdirs();
        assertTrue(files.writeText(workspace + "/config/config", "[{\"screen\":0}]"));
        assertTrue(files.writeText(workspace + "/image/a.jpg", "picture"));
        File zip = new File(tmp.getRoot(), "workspace.config");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // With an empty prefix the entries must start at config/ and image/, since the reads
            // below look directly under the target.
            for (File child : workspace.listFiles()) {
                assertTrue(files.addFileToZip(out, child, ""));
            }
        }
        File target = tmp.newFolder("imported");
        assertTrue(files.unzipFile(target.getPath(), zip.getPath()));
        assertEquals("[{\"screen\":0}]", files.readText(target + "/config/config"));
        assertEquals("picture", files.readText(target + "/image/a.jpg"));
        // other zippers may list nested files without entries for their folders
        File plain = zipOf("plain.config", "config/config", "[]");
        // zipOf writes only the config/config entry, so unzipFile has to create the config folder
        // itself.
        File second = tmp.newFolder("second");
        assertTrue(files.unzipFile(second.getPath(), plain.getPath()));
        assertEquals("[]", files.readText(second + "/config/config"));
    }

    /** An entry that climbs out of the target folder is refused and nothing is written outside it. */
    @Test
    public void unzipRefusesEntryOutsideTarget() throws Exception {
        // "../escaped.txt" resolves to the temporary root, one level above target, which the last
        // line checks.
        File zip = zipOf("evil.zip", "../escaped.txt", "x");
        File target = tmp.newFolder("target");
        assertFalse(files.unzipFile(target.getPath(), zip.getPath()));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
