// Stand-in for an obfuscated zip file that reads entry names in a given encoding (g = its
// entries, j = an entry's content), handing on to the JDK's ZipFile.
package f.c.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class y {

    private final ZipFile zip;

    public y(File file, String encoding) throws IOException {
        zip = new ZipFile(file, Charset.forName(encoding));
    }

    public Enumeration<w> g() {
        final Enumeration<? extends ZipEntry> entries = zip.entries();
        return new Enumeration<w>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public w nextElement() {
                return new w(entries.nextElement());
            }
        };
    }

    public InputStream j(w entry) throws IOException {
        return zip.getInputStream(entry);
    }
}
