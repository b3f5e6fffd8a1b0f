/*
 * Mutable record of a labelled, timestamped batch of clean items with a priority plus enabled and
 * cancelled flags; nothing here acts on those flags.
 */
package app.card;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {

    private long timestamp;
    private String label;
    private boolean cancelled = false;
    /**
     * The only constructor replaces this default with the caller's list, so whether it is
     * thread-safe depends on what is passed.
     */
    public List<CleanItem> items = new CopyOnWriteArrayList<CleanItem>();
    private boolean enabled = true;
    private Integer priority;

    public DownloadTask(long time, String label, Integer priority, List<CleanItem> items) {
        this.timestamp = time;
        this.items = items;
        this.label = label;
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void cancel() {
        // Cancellation is one-way; no method clears it.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getLabel() {
        return this.label;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }
}
