// Stand-in for OkHttp's ResponseBody under the obfuscated name the code uses: wraps a served
// OkHttp ResponseBody.
package okhttp3;

import okio.BufferedSource;

public class f0 extends ResponseBody {

    private final ResponseBody body;

    public f0(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }
}
