package com.ads.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [Responsibility]
 * - holds state of the store and app frequency caps
 */
class FrequencyTracker {

	private final List<String> ids;
	private final Map<String, CapCounter> caps;
	private final List<String> pendingKeys;
	private boolean dirty;

	/**
	 * The given list and map are kept as passed, so setIds changes the caller's list in place.
	 */
	public FrequencyTracker(List ids, Map<String, CapCounter> fc) {
		this.ids = ids;
		this.caps = fc;
		this.pendingKeys = new ArrayList();
		this.dirty = false;
	}

	private boolean differs(List<String> newIds) {
		return ids.size() != newIds.size() || !ids.containsAll(newIds);
	}

	public CapCounter getCap(String id) {
		return caps.containsKey(id) ? caps.get(id) : null;
	}

	public List<String> getIds() {
		return ids;
	}

	/**
	 * If a user has a new list of blocked ids, then copy and flag as dirty
     */
	public void setIds(List<String> ids) {
		if (differs(ids)) {
			this.ids.clear();
			this.ids.addAll(ids);
            this.dirty = true;
        }
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean containsAd(AdvertBase ad) {
		return ids.contains(ad.getTargetingId());
	}

	/**
	 * Returns the pending keys and clears them
	 */
	public List<String> drainPendingKeys() {
		// Returns a copy, so clearing the field doesn't empty the returned list.
		ArrayList<String> drained = new ArrayList<String>(pendingKeys);
		pendingKeys.clear();
		return drained;
	}

	/**
	 * Counters are keyed by the subscription key, so ads sharing it share one count. An ad with no
	 * counter yet isn't capped.
	 */
	public boolean isAdCapped(AdvertBase ad) {
		return ad.hasFrequencyCap()
				&& caps.containsKey(ad.buildSubscriptionKey())
				&& !caps.get(ad.buildSubscriptionKey()).isBelowCap();
	}

	/**
	 * The counter is made from the ad's cap and duration on its first impression. Every impression
	 * adds its key to pendingKeys, duplicates included, until drained.
	 */
	public void recordImpression(AdvertBase ad) {
		if (ad.hasFrequencyCap()) {
			CapCounter counter = null;
			String key = ad.buildSubscriptionKey();
			if (!caps.containsKey(key)) {
				counter = new CapCounter(
						ad.getFrequencyCap(),
						ad.getFrequencyCapDurationInDays());
				caps.put(key, counter);
			} else {
				counter = caps.get(key);
			}
			counter.addImpression(ad);
			pendingKeys.add(key);
		}
	}

	public boolean isDirty() {
		return dirty;
	}
}
