/*
 * Caches one pen, one brush and one font per style in hash maps guarded by the instance lock, so
 * equal styles get the same object on any thread. Textures are not cached: each texture call
 * builds a new one. Stored resources live in a fourth map keyed by ResourceId, and replacing or
 * removing a resource disposes the previous object after the lock is released. dispose() empties
 * all four maps, so later create calls build fresh assets.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.ResourceId;

import java.util.HashMap;
import java.util.Map;

/**
 * The asset manager of a Canvas render surface. Pens, brushes and fonts are made once per style
 * (styles are values) and kept until dispose(); textures are bitmaps.
 */
public class CanvasAssetManager2D implements IAssetManager2D {

    /**
     * These maps rely on the equals and hashCode of the style classes to find an asset again.
     */
    private final Map<PenStyle, CanvasPen2D> pens = new HashMap<>();
    private final Map<BrushStyle, CanvasBrush2D> brushes = new HashMap<>();
    private final Map<FontStyle, CanvasFont> fonts = new HashMap<>();
    private final Map<ResourceId, Object> resources = new HashMap<>();

    @Override
    public synchronized IPen2D createPen(PenStyle penStyle) {
        Guard.notNull(penStyle, "penStyle");
        // Lookup and insertion run under the same lock, so two threads asking for one style cannot
        // create two pens.
        CanvasPen2D pen = pens.get(penStyle);
        if (pen == null) {
            pen = new CanvasPen2D(penStyle);
            pens.put(penStyle, pen);
        }
        return pen;
    }

    @Override
    public synchronized IBrush2D createBrush(BrushStyle brushStyle) {
        Guard.notNull(brushStyle, "brushStyle");
        CanvasBrush2D brush = brushes.get(brushStyle);
        if (brush == null) {
            brush = new CanvasBrush2D(brushStyle);
            brushes.put(brushStyle, brush);
        }
        return brush;
    }

    @Override
    public synchronized IFont createFont(FontStyle fontStyle) {
        Guard.notNull(fontStyle, "fontStyle");
        CanvasFont font = fonts.get(fontStyle);
        if (font == null) {
            font = new CanvasFont(fontStyle);
            fonts.put(fontStyle, font);
        }
        return font;
    }

    @Override
    public ICanvasTexture2D createCanvasTexture(int width, int height) {
        // Both texture kinds are built the same way.
        return CanvasTexture2D.create(width, height);
    }

    @Override
    public IPixelTexture2D createTexture(int width, int height) {
        return CanvasTexture2D.create(width, height);
    }

    @Override
    public ITexture2D createTexture(Bitmap bitmap) {
        Guard.notNull(bitmap, "bitmap");
        // The texture gets its own new immutable ARGB_8888 copy, so later changes to the caller's
        // bitmap do not reach it.
        return new CanvasTexture2D(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    @Override
    public void storeResource(ResourceId resourceId, Object resource) {
        Guard.notNull(resourceId, "resourceId");
        final Object old;
        synchronized (this) {
            // The map is changed under the lock, but disposal of the old value runs after the lock
            // is released.
            old = resources.put(resourceId, resource);
        }
        // Storing the same object again under its key must not dispose it, or the caller would get
        // back a disposed resource.
        if (old != null && old != resource) {
            DisposableBase.tryDispose(old);
        }
    }

    @Override
    public synchronized Object getResource(ResourceId resourceId) {
        return resources.get(resourceId);
    }

    @Override
    public void disposeResource(ResourceId resourceId) {
        final Object old;
        synchronized (this) {
            // Removing under the lock means only one caller receives the old value to dispose.
            old = resources.remove(resourceId);
        }
        DisposableBase.tryDispose(old);
    }

    /**
     * Disposes every pen, brush, font and stored resource.
     */
    @Override
    public void dispose() {
        final Object[] stored;
        synchronized (this) {
            // Pens, brushes and fonts are disposed while the lock is held; stored resources are
            // disposed afterwards.
            DisposableBase.tryDispose(pens.values());
            DisposableBase.tryDispose(brushes.values());
            DisposableBase.tryDispose(fonts.values());
            pens.clear();
            brushes.clear();
            fonts.clear();
            // Copying the values before clearing lets the stored resources be disposed once the
            // lock is released.
            stored = resources.values().toArray();
            resources.clear();
        }
        for (Object resource : stored) {
            DisposableBase.tryDispose(resource);
        }
    }
}
