// Stand-in for OkHttp's FormBody and its builder (a_2: a(name, value) = add, a() = build) under
// the obfuscated names the code uses.
package e;

import okhttp3.FormBody;

public class p {

    final FormBody body;

    p(FormBody body) {
        this.body = body;
    }

    public static class a_2 {

        private final FormBody.Builder builder = new FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public p a() {
            return new p(builder.build());
        }
    }
}
