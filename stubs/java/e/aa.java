// Stand-in for OkHttp's Response under the obfuscated names the code calls (b = code, c =
// isSuccessful, f = body).
package e;

import okhttp3.Response;

public class aa {

    private final Response response;

    aa(Response response) {
        this.response = response;
    }

    public int b() {
        return response.code();
    }

    public boolean c() {
        return response.isSuccessful();
    }

    public ab f() {
        return new ab(response.body());
    }
}
