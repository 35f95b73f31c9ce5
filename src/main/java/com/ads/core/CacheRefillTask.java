package com.ads.core;

class CacheRefillTask implements Runnable {

    final AdQueue queue;

    CacheRefillTask(AdQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // A refill requested while one runs only sets refreshPending, and the running task refills
        // once more. The requests made during one refill collapse into one extra refill.
        if (!queue.refreshing.compareAndSet(false, true)) {
            queue.refreshPending = true;
        } else {
            queue.refill();
            while (queue.refreshPending) {
                queue.refreshPending = false;
                queue.refill();
            }
            queue.refreshing.set(false);
        }
    }
}
