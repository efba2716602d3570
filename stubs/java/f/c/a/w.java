// Stand-in for an obfuscated zip entry (name, folder or not), on the JDK's ZipEntry.
package f.c.a;

import java.util.zip.ZipEntry;

public class w extends ZipEntry {

    public w(ZipEntry entry) {
        super(entry);
    }
}
