package com.ads.core;

class CacheRefillTask implements Runnable {

    final AdQueue queue;

    CacheRefillTask(AdQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // A refill requested while one runs only sets refreshPending, and the running task refills
        // once more. Any number of such requests collapse into one extra refill.
        if (queue.refreshing) {
            queue.refreshPending = true;
        } else {
            queue.refreshing = true;
            queue.refill();
            if (queue.refreshPending) {
                queue.refill();
                queue.refreshPending = false;
            }
            queue.refreshing = false;
        }
    }
}
