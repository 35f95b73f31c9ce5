/*
 * Tests CapCounter's period logic: counting up to the limit inside a live period, and an expired
 * period that reads as below the cap and restarts at the next impression.
 */
package com.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class CapCounterTest {

    @Test
    public void impressionsCountUpToTheLimitWithinThePeriod() {
        CapCounter counter = new CapCounter(2, 1);
        counter.addImpression(null);
        assertTrue(counter.isBelowCap());
        counter.addImpression(null);
        assertFalse(counter.isBelowCap());
        assertTrue(counter.getExpiration().after(new Date()));
    }

    @Test
    public void anExpiredPeriodIsBelowTheCapAndTheNextImpressionStartsANewOne() {
        // The limit is 2, the count is already 2 and the period ended a second ago. Expiry alone
        // puts it below the cap, and the next impression resets the count to 1.
        CapCounter counter = new CapCounter(2, 1, 2, new Date(System.currentTimeMillis() - 1000));
        assertTrue(counter.isBelowCap());
        counter.addImpression(null);
        assertEquals(1, counter.getCount());
        assertTrue(counter.getExpiration().after(new Date()));
    }
}
