// Stand-in for the 2D engine's texture region factory (the engine is not served by any registry).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Makes texture regions of images in the assets, as large as the images.
 */
public class BitmapTextureAtlasTextureRegionFactory {

    private static String assetBasePath = "";

    public static void setAssetBasePath(final String assetBasePath) {
        BitmapTextureAtlasTextureRegionFactory.assetBasePath = assetBasePath;
    }

    /**
     * The region at (x, y) on the atlas with the size of the asset's image.
     */
    public static TextureRegion createFromAsset(final BitmapTextureAtlas atlas, final Context context,
            final String assetPath, final int x, final int y) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            final InputStream in = context.getAssets().open(assetBasePath + assetPath);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            throw new IllegalArgumentException("Can't load asset " + assetBasePath + assetPath, e);
        }
        return new TextureRegion(atlas, x, y, options.outWidth, options.outHeight);
    }
}
