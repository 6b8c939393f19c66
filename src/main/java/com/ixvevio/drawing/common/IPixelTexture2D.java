package com.ixvevio.drawing.common;

/**
 * A texture whose ARGB pixels are set directly, see
 * {@link IRenderContext2D#setTexturePixels(IPixelTexture2D, int[], int)}.
 */
public interface IPixelTexture2D extends ITexture2D {
}
