/*
 * Loads an image from a URL with Glide and sets the result as the view's background, which an
 * ImageView target could not do. The request is tied to the given context's lifecycle. Callbacks
 * run on the target view.
 */
package helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/** Loads an image with Glide and sets it as a view's background. */
public class BackgroundLoader {

    public static void load(Context context, String url, View target) {
        // A CustomViewTarget is used because it supplies the lifecycle callbacks for any View and
        // exposes it as `view`, not only for an ImageView.
        Glide.with(context).load(url).into(new CustomViewTarget<View, Drawable>(target) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            // A failed load leaves whatever background the view already had.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
                // When Glide clears the resource, the view must stop drawing it. No placeholder is
                // requested here, so this normally removes the background.
                view.setBackground(placeholder);
            }
        });
    }
}
