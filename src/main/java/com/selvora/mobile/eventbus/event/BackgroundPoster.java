/*
 * Delivers events to subscribers one at a time on a background executor, in the order the queue
 * hands them out. enqueue adds a post and schedules a run on the bus's executor only when no run
 * is active. run drains the queue and stops once a timed wait finds nothing, so a burst of posts
 * shares a single worker.
 */
package com.selvora.mobile.eventbus.event;

import com.selvora.common.Log;

final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    /**
     * True from the moment a run is scheduled until that run exits. It is written under the lock,
     * except in the finally block.
     */
    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // This flag is checked and set under the same lock that run holds for its final empty
            // check. A post added while run is giving up is therefore either picked up by that run
            // or starts a new one.
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the run. Any posts still queued wait until the next enqueue
                // schedules a new run.
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        }finally {
            executorRunning = false;
        }
    }
}
