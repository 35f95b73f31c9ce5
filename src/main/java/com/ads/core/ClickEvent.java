package com.ads.core;

import java.math.BigInteger;
import java.util.Random;

/**
 * A {@link AdvertInfo} for a click on an advert, with a random identifier.
 */
class ClickEvent extends AdvertInfo {

    private Integer nonce;

    public ClickEvent(String creativeId, String subscriptionId, String targetingId, String packageId, CreativeType type) {
        super(creativeId, subscriptionId, targetingId, packageId, type);
        nonce = generateNonce();
    }

    private Integer generateNonce() {
        // intValue keeps the low 32 bits after abs, so the result spans the full int range,
        // negative values included.
        return new BigInteger(256, new Random()).abs().intValue();
    }

    public Integer getNonce() {
        return nonce;
    }
}
