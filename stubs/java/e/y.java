// Stand-in for OkHttp's Request and its builder (a_2: a(url) = url, a(form) = post, a() = build)
// under the obfuscated names the code uses.
package e;

import okhttp3.Request;

public class y {

    final Request request;

    y(Request request) {
        this.request = request;
    }

    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(p form) {
            builder.post(form.body);
            return this;
        }

        public y a() {
            return new y(builder.build());
        }
    }
}
