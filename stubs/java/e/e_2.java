// Stand-in for OkHttp's Call under the obfuscated name the code uses (a() = execute, a(callback) =
// enqueue), handing on to the served OkHttp.
package e;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class e_2 {

    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    public aa a() throws IOException {
        return new aa(call.execute());
    }

    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(e_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(e_2.this, new aa(response));
            }
        });
    }
}
