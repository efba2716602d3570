// Stand-in for Fresco's DataSource under the obfuscated name the code uses: d(subscriber,
// executor) = subscribe. The served Glide fetches and decodes the image on its own thread; the
// result or the failure goes to the subscriber through the executor.
package f.b.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.e.b_2;

import java.util.concurrent.Executor;

public class d_2 {

    private final Context context;
    private final Uri uri;

    public d_2(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void d(final b_2 subscriber, final Executor executor) {
        new Thread(() -> {
            Bitmap bitmap;
            try {
                bitmap = Glide.with(context).asBitmap().load(uri).submit().get();
            } catch (Exception e) {
                executor.execute(() -> subscriber.e(this));
                return;
            }
            executor.execute(() -> subscriber.g(bitmap));
        }).start();
    }
}
