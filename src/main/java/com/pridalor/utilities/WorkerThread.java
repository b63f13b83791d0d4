/*
 * Thread subclass that adds nothing, used to run torch tasks off the caller's thread.
 */
package com.pridalor.utilities;

public class WorkerThread extends Thread {
    public WorkerThread() {
        super();
    }

    public WorkerThread(Runnable runnable) {
        super(runnable);
    }
}
