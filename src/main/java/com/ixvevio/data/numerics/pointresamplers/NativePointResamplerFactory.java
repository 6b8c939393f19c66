package com.ixvevio.data.numerics.pointresamplers;

/**
 * The default resampler factory. Despite the name it is plain Java: one shared, stateless
 * {@link PointResampler} serves every value type.
 */
public final class NativePointResamplerFactory implements IPointResamplerFactory {

    private static final NativePointResamplerFactory INSTANCE = new NativePointResamplerFactory();

    private final PointResampler resampler = new PointResampler();

    private NativePointResamplerFactory() {
    }

    public static IPointResamplerFactory instance() {
        return INSTANCE;
    }

    @Override
    public IPointResampler getPointResampler(Class<?> xType, Class<?> yType) {
        return resampler;
    }
}
