/*
 * Shared single instance that turns one folder level into a list of string-keyed maps for display,
 * adding child folder and file counts for folders. It also supplies a sorting comparator and size
 * text. FileUtils provides the extension and the size format.
 */
package com.brinetor.base.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a folder as maps for a simple adapter: fName, fPath, fIsDir, fFileType, and for folders
 * fSonDirs and fSonFiles.
 */
public class FileManager {
    /**
     * Created eagerly when the class loads; the class holds no other state.
     */
    private static final FileManager instance = new FileManager();

    public static FileManager getInstance() {
        return instance;
    }

    /** null when the path is not a readable folder. */
    public List<Map<String, Object>> listFiles(String dirPath) {
        File[] entries = new File(dirPath).listFiles();
        // File.listFiles gives null for a missing path, a plain file or an unreadable folder,
        // hence the null return.
        if (entries == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (File f : entries) {
            Map<String, Object> map = new HashMap<>();
            map.put("fName", f.getName());
            map.put("fPath", f.getPath());
            map.put("fIsDir", f.isDirectory());
            // Folders get an extension too, which is "" unless their name contains a dot.
            map.put("fFileType", FileUtils.getFileExtension(f.getName()));
            if (f.isDirectory()) {
                int dirs = 0;
                int files = 0;
                File[] children = f.listFiles();
                // An unreadable subfolder counts as empty rather than failing the whole listing.
                if (children != null) {
                    for (File c : children) {
                        if (c.isDirectory()) {
                            dirs++;
                        } else {
                            files++;
                        }
                    }
                }
                map.put("fSonDirs", dirs);
                map.put("fSonFiles", files);
            }
            list.add(map);
        }
        return list;
    }

    /** Folders before files, then by name. */
    public Comparator<Map<String, Object>> getComparator() {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                // Both maps must come from listFiles; a map without fIsDir cannot be unboxed here.
                boolean da = (Boolean) a.get("fIsDir");
                boolean db = (Boolean) b.get("fIsDir");
                if (da != db) {
                    // A folder sorts before a file; two of the same kind compare names ignoring
                    // case, so "b" comes before "C".
                    return da ? -1 : 1;
                }
                return a.get("fName").toString().compareToIgnoreCase(b.get("fName").toString());
            }
        };
    }

    public String getFileSize(String path) {
        // A missing file has length 0 and shows as "0B".
        return FileUtils.formatSize(new File(path).length());
    }
}
