/*
 * Computes vertical scroll positions over time: either a fixed scroll of dy over a given duration
 * (start) or a velocity-driven fling that slows along a precomputed spline (fling). A caller
 * starts a motion, then calls computeScrollOffset once per frame and reads getCurrY until it
 * returns false. Both modes share the start, final and current fields and the finished flag, and X
 * never leaves 0. The static block fills the spline table and the easing normalizer before any
 * instance exists.
 */
package cn.welleren.customer.view.timerpick;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class OverScroller {
    private static final int ANIM_NONE = 0;
    private static final int ANIM_FLING = 1;
    /**
     * About 2.73 (ln 0.75 / ln 0.9); fling divides the log velocity by DECELERATION_RATE - 1,
     * which is about 1.73.
     */
    private static final float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));
    private static final float SPLINE_P1 = 0.4f;
    private static final float SPLINE_P2 = 1.0f - SPLINE_P1;
    private static final float VISCOUS_FLUID_SCALE = 8f;
    private static float VISCOUS_FLUID_NORMALIZE;
    private static final float[] SPLINE = new float[101];
    private static final float GRAVITY = 386.0878f;

    /**
     * Default easing when no interpolator is given: the input 0..1 is stretched by 8 and follows x
     * - (1 - e^-x) below 1 and an exponential approach above it. The result is then scaled so that
     * 0 maps to 0 and 1 maps to 1.
     */
    private static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= 1.0f - (float) Math.exp(-x);
        } else {
            // Equals the first branch's value at x = 1, exp(-1), so the two pieces join without a
            // jump.
            final float start = 0.36787945f;
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        x *= VISCOUS_FLUID_NORMALIZE;
        return x;
    }

    private static float MAX_FLING_VELOCITY = 800;

    private int mode;

    private int startX;
    private int startY;
    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float deltaX;
    private float deltaY;
    private float durationReciprocal;
    private float velocity;
    private boolean finished = true;
    private Interpolator interpolator;
    private float flingFriction;
    private final float pixelsPerInch;
    private boolean flywheelEnabled;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int finalX;
    private int finalY;

    public OverScroller(Context context, Interpolator interpolator) {
        this.interpolator = interpolator;

        pixelsPerInch = context.getResources().getDisplayMetrics().density * 160f;
        flingFriction = ViewConfiguration.getScrollFriction()
                * (GRAVITY * pixelsPerInch);
        flywheelEnabled = true;
    }

    /**
     * Scrolls dy from 0 over duration ms. With a duration of 0, the first computeScrollOffset goes
     * straight to dy, because the elapsed time is not less than 0.
     */
    public final void start(int dy, int duration) {
        mode = ANIM_NONE;
        finished = false;

        this.duration = duration;

        startTime = AnimationUtils.currentAnimationTimeMillis();
        startX = 0;
        startY = 0;
        finalX = 0;
        finalY = dy;

        deltaX = 0;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
    }

    /**
     * The Y velocity sets direction, duration and distance; X is pinned at 0 by its zero bounds.
     */
    public final void fling(int startY, int velocityX, int velocityY) {
        if (flywheelEnabled && !finished) {
            // velocity still left from the running fling
            final float oldVel = velocity - flingFriction
                    * (int) (AnimationUtils.currentAnimationTimeMillis() - startTime) / 2000.0F;

            final float dx = finalX - this.startX;
            final float dy = finalY - this.startY;
            final float hyp = FloatMath.sqrt(dx * dx + dy * dy);
            final float ndx = dx / hyp;
            final float ndy = dy / hyp;

            final float oldVelocityX = ndx * oldVel;
            final float oldVelocityY = ndy * oldVel;
            // The old motion adds to the new one only when their directions match; a fling against
            // the running motion uses its own velocity alone.
            if (Math.signum(0.0F) == Math.signum(oldVelocityX)
                    && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX = (int) (oldVelocityX + 0.0F);
                velocityY = (int) (oldVelocityY + velocityY);
            }
        }

        mode = ANIM_FLING;
        finished = false;
        velocity = FloatMath.sqrt(velocityX * velocityX + velocityY
                * velocityY);
        // Worked case: a velocity of 2000 gives log(0.4 * 2000 / 800) = 0, so the duration is 1000
        // ms and totalDistance is 800 px. A velocity of 0 gives the log of 0, negative infinity,
        // so both become 0 and the fling ends at startY on the first poll.
        final double logVelocity = Math.log(SPLINE_P1 * velocity / MAX_FLING_VELOCITY);
        duration = (int) (1000.0 * Math.exp(logVelocity
                / (DECELERATION_RATE - 1.0)));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        startX = 0;
        this.startY = startY;

        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
        int totalDistance = (int) (Math.exp(DECELERATION_RATE
                / (DECELERATION_RATE - 1.0) * logVelocity) * MAX_FLING_VELOCITY);

        minX = 0;
        maxX = 0;
        minY = 0;
        maxY = Integer.MAX_VALUE;

        finalX = startX + Math.round(totalDistance * coeffX);
        finalX = Math.min(finalX, maxX);
        finalX = Math.max(finalX, minX);

        // Example: startY 100, a negative velocityY and a distance of 800 give -700, which is
        // clamped to 0.
        finalY = startY + Math.round(totalDistance * coeffY);
        finalY = Math.min(finalY, maxY);
        finalY = Math.max(finalY, minY);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void forceFinished() {
        finished = true;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * Returns false only when the motion is already finished, so the call that reaches the end
     * still returns true with the final position.
     */
    public final boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (mode) {
            case ANIM_NONE: {
                final float x = timePassed * durationReciprocal;
                final float progress = interpolator == null ? viscousFluid(x)
                        : interpolator.getInterpolation(x);
                currX = startX + Math.round(deltaX * progress);
                currY = startY + Math.round(progress * deltaY);
                break;
            }
            case ANIM_FLING: {
                // Interpolates in SPLINE: t = 0.255 gives index 25 and a distance halfway between
                // SPLINE[25] and SPLINE[26].
                final float t = (float) timePassed / duration;
                final int index = (int) (100 * t);
                float distanceCoef = 1.f;
                float velocityCoef = 0.f;
                // At index 100 there is no next entry, so distanceCoef stays 1, the full distance.
                if (index < 100) {
                    final float t_inf = (float) index / 100;
                    final float t_sup = (float) (index + 1) / 100;
                    final float d_inf = SPLINE[index];
                    final float d_sup = SPLINE[index + 1];
                    velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                    distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                }
                currX = startX + Math.round(distanceCoef * (finalX - startX));
                currX = Math.min(currX, maxX);
                currX = Math.max(currX, minX);

                currY = startY + Math.round(distanceCoef * (finalY - startY));
                currY = Math.min(currY, maxY);
                currY = Math.max(currY, minY);

                if (currX == finalX && currY == finalY) {
                    finished = true;
                }
                break;
            }
            default:
                break;
            }

        } else {
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    static {
        // spline table for the fling, found by bisection for each step
        float x_min = 0.0f;
        // For each t = i/100, bisects x until the Bezier time curve with control points P1 and P2
        // is within 1e-5 of t, then stores the distance 3x(1 - x) + x³. x_min carries over because
        // t only grows.
        for (int i = 0; i <= 100; i++) {
            final float t = (float) i / 100;
            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * SPLINE_P1 + x * SPLINE_P2) + x * x * x;
                if (Math.abs(tx - t) < 1e-5) {
                    break;
                }
                if (tx > t) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            SPLINE[i] = x * x * x + coef;
        }
        SPLINE[100] = 1.0f;
        VISCOUS_FLUID_NORMALIZE = 1.0f;
        // Set to 1 first so that viscousFluid(1) is measured unscaled; its inverse then scales
        // every later result.
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
    }
}
