package shree.hindi.dpsuvichar;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Depth effect: the page leaving to the left slides away as usual, while the page coming in from
 * the right stays in place behind it, growing from MIN_SCALE and fading in.
 */
public class DepthPageTransform implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays behind the one on top.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
