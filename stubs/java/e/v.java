// Stand-in for OkHttpClient under the obfuscated name the code uses (a(request) = newCall),
// handing on to the served OkHttp.
package e;

import okhttp3.OkHttpClient;

public class v {

    private final OkHttpClient client = new OkHttpClient();

    public e_2 a(y request) {
        return new e_2(client.newCall(request.request));
    }
}
