package com.cynedor.gui;

/** Listener of the jobs run by a {@link com.cynedor.ui.JobRunner}. */
public interface JobListener {
}
