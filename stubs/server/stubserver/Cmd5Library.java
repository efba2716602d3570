// Stand-in for the native library CMD5 that the app's EncryptUtil loads (no native code for the
// JVM here): a Robolectric shadow of EncryptUtil's two native methods, registered in
// robolectric.properties. encryptByMD5 gives the MD5 of the text in hex; encryptAppData packs the
// text in Base64, which the log route of the stand-in unpacks.
package stubserver;

import com.brinetor.base.utils.EncryptUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EncryptUtil.class)
public class Cmd5Library {

    /**
     * Empty, so under this shadow Robolectric never runs EncryptUtil's own static initializer, nor
     * anything it would load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String encryptByMD5(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Implementation
    protected String encryptAppData(String data) {
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }
}
