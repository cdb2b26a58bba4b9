// Stand-in for the early-AndroidX name refresh-header-material 2.0.6 was built against (no androidx.core release has it): the same curve from androidx.interpolator.
package androidx.core.view.animation;

public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
