// Stand-in for an obfuscated stream helper (E = copy): copies an input stream into an output
// stream and returns the count of bytes.
package r.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class p_2 {

    public static int E(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
