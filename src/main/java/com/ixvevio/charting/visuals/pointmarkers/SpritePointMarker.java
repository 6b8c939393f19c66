/*
 * For each draw, the marker finds a texture cache in the asset manager under its own resource id.
 * It replaces that cache when the marker size has changed, and asks the cache for a texture that
 * matches the pen and brush. On a miss, the cache draws the shape into a bitmap through the user's
 * drawer and turns it into a texture. The same texture is then stamped at every given coordinate,
 * shifted so it is centred there. Textures live as long as the cache resource in the asset manager
 * and are disposed with it.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

/**
 * Point marker which draws its shape once into a texture via an {@link ISpritePointMarkerDrawer}
 * and renders that texture as sprites. Textures are cached per pen and brush.
 *
 * @see ISpritePointMarkerDrawer
 */

public class SpritePointMarker extends BasePointMarker {

    /**
     * Each marker instance gets its own id, so two markers never share a cache.
     */
    private final ResourceId textureResourceId = new ResourceId();
    
    private final ISpritePointMarkerDrawer drawer;
    
    public SpritePointMarker(ISpritePointMarkerDrawer drawer) {
        // The drawer is required, and a null one is rejected here.
        Guard.notNull(drawer, "callback");
        this.drawer = drawer;
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle linePen, BrushStyle fillBrush, float[] coords, int offset, int count) {
        int width = getWidth();
        int height  = getHeight();
        
        // The size is read on every draw, so a resize takes effect on the next frame by rebuilding
        // the cache.
        final SpriteTextureCache textureCache = getOrCreateCache(assetManager, textureResourceId, width, height);
        final ITexture2D texture = textureCache.getTexture(assetManager, linePen, fillBrush);

        renderContext.save();
        // The shift is half the sprite size, so a 10x6 sprite moves by (-5, -3). A sprite drawn
        // with its top-left corner at a coordinate therefore ends up centred on it. save and
        // restore keep this shift from affecting later drawing.
        renderContext.translate(-width / 2f, -height / 2f);

        renderContext.drawSprites(texture, coords, offset, count);
        renderContext.restore();
    }

    @NonNull
    private SpriteTextureCache getOrCreateCache(@NonNull IAssetManager2D assetManager, @NonNull ResourceId resourceId, int width, int height) {
        SpriteTextureCache cache = AssetManagerUtil.tryGetResource(assetManager, resourceId, SpriteTextureCache.class);

        // The cache is reused only when the size matches. Otherwise the old resource is disposed
        // and a fresh cache is built and stored under the id, dropping textures drawn at the old
        // size.
        if (cache != null && cache.spriteWidth == width && cache.spriteHeight == height) {
            return cache;
        }

        assetManager.disposeResource(resourceId);
        cache = new SpriteTextureCache(width, height, drawer);
        assetManager.storeResource(resourceId, cache);
        return cache;
    }

    private static class SpriteTextureCache extends DisposableBase {
        private final int spriteWidth;
        private final int spriteHeight;
        private final Paint linePaint = new Paint();
        private final Paint fillPaint = new Paint();
        private final SparseArray<ITexture2D> textureCache = new SparseArray<ITexture2D>();
        private final ISpritePointMarkerDrawer drawer;

        SpriteTextureCache(int width, int height, ISpritePointMarkerDrawer drawer) {
            spriteWidth = width;
            spriteHeight = height;
            this.drawer = drawer;
        }

        @NonNull
        ITexture2D getTexture(IAssetManager2D assetManager, PenStyle linePen, BrushStyle fillBrush) {
            // The key is 31 times the pen's hash plus the brush's hash, so styles with equal
            // hashCodes reuse one texture.
            int key = hashKey(linePen, fillBrush);
            ITexture2D texture = textureCache.get(key);

            if (texture == null) {
                texture = createTexture(assetManager, linePen, fillBrush);
                textureCache.put(key, texture);
            }
            return texture;
        }

        private static int hashKey(PenStyle linePen, BrushStyle fillBrush) {
            int result = linePen.hashCode();
            result = 31 * result + fillBrush.hashCode();
            return result;
        }

        private ITexture2D createTexture(IAssetManager2D assetManager, PenStyle linePen, BrushStyle fillBrush) {
            // Bitmap.createBitmap rejects a zero or negative size, and the width and height start
            // at 0, so the marker size must be set before the first draw.
            Bitmap bitmap = Bitmap.createBitmap(spriteWidth, spriteHeight, Bitmap.Config.ARGB_8888);
            try {
                linePen.initPaint(linePaint);
                // The brush is set up over the full sprite rectangle, from 0,0 to the sprite width
                // and height.
                fillBrush.initPaint(fillPaint, 0, 0, spriteWidth, spriteHeight);

                Canvas canvas = new Canvas(bitmap);
                drawer.onDraw(canvas, linePaint, fillPaint);

                return assetManager.createTexture(bitmap);
            } finally {
                // The bitmap is recycled whether or not creating the texture succeeds, so nothing
                // may use it after createTexture returns.
                bitmap.recycle();
            }
        }

        @Override
        public void dispose() {
            // Disposing the cache disposes the textures it holds. This happens when
            // getOrCreateCache replaces the cache after a size change.
            tryDispose(textureCache);
        }
    }

    /**
     * The user needs to provide only this drawing functionality in order to get
     * a sprite point marker.
     *
     * @see SpritePointMarker
     */
    public interface ISpritePointMarkerDrawer {
        /**
         * The canvas is exactly sprite-sized, and both paints are already set up from the current
         * pen and brush before this is called.
         */
        void onDraw(Canvas canvas, Paint linePaint, Paint fillPaint);
    }

}
