// Stand-in for OkHttp's Callback under the obfuscated name the code uses.
package e;

import java.io.IOException;

public interface f {

    void onFailure(e_2 call, IOException e);

    void onResponse(e_2 call, aa response) throws IOException;
}
