package com.caldador.security.Iface;

/**
 * Receives the progress of a running scan, 0 to 100.
 */
public interface IProcessChange {
    void onProcessChange(float progress);
}
