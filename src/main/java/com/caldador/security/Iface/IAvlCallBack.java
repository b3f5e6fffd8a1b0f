package com.caldador.security.Iface;

/**
 * Gives the scan engine the A/B bucket of this install.
 */
public interface IAvlCallBack {
    int getBid();
}
