// Stand-in for OkHttp's ResponseBody under the obfuscated name (e = string).
package e;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ab {

    private final ResponseBody body;

    ab(ResponseBody body) {
        this.body = body;
    }

    public String e() throws IOException {
        return body.string();
    }
}
