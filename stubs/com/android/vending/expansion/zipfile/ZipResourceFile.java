// Small working replacement for the APK expansion (OBB) zip reader
// (com.android.vending.expansion.zipfile.ZipResourceFile): opens one zip file with java.util.zip and
// hands out the stream of a named entry.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    /**
     * @return the entry's data, or null when the zip has no entry of that name
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        if (entry == null) {
            return null;
        }
        return zipFile.getInputStream(entry);
    }
}
