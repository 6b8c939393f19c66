package com.ixvevio.data.numerics.pointresamplers;

/**
 * Hands out the resampler a series uses to reduce its points before drawing.
 */
public interface IPointResamplerFactory {

    IPointResampler getPointResampler(Class<?> xType, Class<?> yType);
}
