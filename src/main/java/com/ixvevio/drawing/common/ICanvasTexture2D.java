package com.ixvevio.drawing.common;

/**
 * A texture drawn into with an android Canvas, see
 * {@link IRenderContext2D#drawCanvasTexture(ICanvasTexture2D, com.ixvevio.core.common.Action1)}.
 */
public interface ICanvasTexture2D extends ITexture2D {
}
