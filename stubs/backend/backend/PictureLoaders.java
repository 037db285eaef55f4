/*
 * Part of this machine's back-end stand-in, not of the app: points Picasso and Glide at backend.url
 * by the rule of the networking stand-in (ANRequest.target), read when each picture is asked for.
 * The tests' set-up calls it with the application context before any screen loads a picture.
 */
package backend;

import android.content.Context;
import android.net.Uri;

import com.androidnetworking.common.ANRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.squareup.picasso.Picasso;

import java.io.InputStream;

public final class PictureLoaders {

    // Picasso's singleton outlives a test, and setting it a second time throws.
    private static boolean picassoSet;

    private PictureLoaders() {
    }

    public static synchronized void followBackendUrl(Context context) {
        if (!picassoSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(context)
                    .requestTransformer(request -> request.buildUpon()
                            .setUri(Uri.parse(ANRequest.target(request.uri.toString()).toString())).build())
                    .build());
            picassoSet = true;
        }
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
                HttpGlideUrlLoader http = new HttpGlideUrlLoader();
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                        GlideUrl target = new GlideUrl(ANRequest.target(url.toStringUrl()).toString());
                        return http.buildLoadData(target, width, height, options);
                    }

                    @Override
                    public boolean handles(GlideUrl url) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
