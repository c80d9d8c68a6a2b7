package lorraro.uxkit.widget.viewPager;

/**
 * The name the red packet screen uses for {@link DepthPageTransformer}.
 */
public class CustomPageTransformer extends DepthPageTransformer {
}
