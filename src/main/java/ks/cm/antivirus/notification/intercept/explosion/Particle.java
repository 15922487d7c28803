package ks.cm.antivirus.notification.intercept.explosion;

class Particle {
    /**
     * Initial x-coordinate
     */
    float originX;
    /**
     * Initial y-coordinate
     */
    float originY;

    /**
     * Current x-coordinate
     */
    float x;
    /**
     * Current y-coordinate
     */
    float y;

    /**
     * Speed in x direction
     */
    float speedX;
    /**
     * Speed in y direction
     */
    float speedY;

    /**
     * Current particle's radius
     */
    float radius;

    /**
     * Final radius that particle should reach before disappearing
     */
    float finalRadius;

    /**
     * Opacity at current moment in time
     */
    float alpha;

    /**
     * Gravity
     */
    float gravity;

    /**
     * Delay before the particle appears
     */
    float startDelay;
    /**
     * Time before the end when this particle disappears
     */
    float endDelay;

    /**
     * Particle color
     */
    int color;

    /**
     * The main Particles and their trajectory motion calculations are here
     *
     * @param RATIO animation progress, scaled down by 1.4 before use
     */
    public void update(float RATIO) {
        // Progress 1.0 becomes about 0.714, so a particle with endDelay below about 0.286 is still
        // visible at the end.
        RATIO = RATIO / 1.4f;

        if (RATIO < startDelay || RATIO > (1 - endDelay)) {
            alpha = 0;
            return;
        }

        // Normalise the progress between the delays to 0..1
        float currentValue = (RATIO - startDelay) / (1 - startDelay - endDelay);

        // Stretches to 0..1.4. With progress 0.7, startDelay 0.1 and endDelay 0.2: RATIO 0.5,
        // currentValue 0.571, t 0.8.
        float t = 1.4f * currentValue;

        /**
         * Decreasing value of alpha during animation
         */
        alpha = 1 - (currentValue >= 0.7f ? (currentValue - 0.7f) / 0.3f : 0);

        /**
         * Formula of motion in parabola through time t
         */
        x = originX + t * speedX;
        // Both vertical terms scale with t*speedX, so a particle with speedX 0 does not move
        // vertically.
        y = (float) (originY - gravity * Math.pow((t * speedX), 2))
                - t * speedX * speedY;
        // Reaches finalRadius at t = 1 and keeps growing up to t = 1.4.
        radius = ParticleAnimator.strokeWidth + (finalRadius - ParticleAnimator.strokeWidth)
                * t;
    }

}
