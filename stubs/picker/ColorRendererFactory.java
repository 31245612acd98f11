/*
 * Stand-in for QuadFlask colorpicker's ColorWheelRendererBuilder.getRenderer(WHEEL_TYPE)
 * (com.github.QuadFlask:colorpicker, not served by the package registry). Kind 1 is CIRCLE, the only
 * wheel the app uses.
 */
package picker;

import renderer.ColorRenderer;

public final class ColorRendererFactory {

    public static ColorRenderer getRenderer(int kind) {
        if (kind == 1) {
            return new ColorRenderer();
        }
        // The flower type also throws here, where flask returns its flower renderer.
        throw new IllegalArgumentException("wrong WHEEL_TYPE");
    }
}
