package com.ads.core;

/**
 * For example, 16:9 portrait (1.78) counts as tall, while 4:3 portrait (1.33) does not.
 */
class AspectRatio {
    /**
     * Height-to-width ratio above which a screen counts as tall.
     */
    static final Double TALL_THRESHOLD = 1.42;

}
