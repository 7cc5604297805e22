package com.cynedor.core;

public abstract class ControlledWorker extends BackgroundWorker {

    protected boolean cancelled = false;

    private Object tag;

    public       boolean isCancelled() {
    return this.cancelled;
    }

    @Override
    public       void    cancel() {
    this.cancelled = true;
    super.cancel();
    }

    /**
    returns true if this worker is running.
     */
    public       boolean isAlive()  {
    boolean alive = false;
    Thread thread = this.threadHolder.getThread();
    if (thread != null) alive = thread.isAlive();
    return alive;
    }

    /**
     * Causes current thread to join until this thread exits.  If thread is null
     * or hasnt started, the method returns immediately.
     */
    public void awaitFinish() throws InterruptedException {
        Thread thread = this.threadHolder.getThread();
        if (thread == null) {
        } else thread.join();
    }

    /** SwingWorker-style subclasses override these: compute runs construct, focus runs finished, done and finish. */
    public Object compute() { return construct(); }
    public Object construct() { return null; }
    @Override
    public void focus() { finished(); done(); finish(); }
    public void finished() { }
    public void done() { }
    public void finish() { }

    public void launch() { start(); }
    public boolean isRunning() { return isAlive(); }
    public void join() throws InterruptedException { awaitFinish(); }
    public void waitFor() throws InterruptedException { awaitFinish(); }

    public       void setTag( Object tag ) { this.tag = tag; }
    public       Object getTag() {             return tag; }
}
