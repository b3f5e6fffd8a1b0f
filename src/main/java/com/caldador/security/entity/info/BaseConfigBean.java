package com.caldador.security.entity.info;

/**
 * A config file that the loaders fetch: a newer version replaces the one in use.
 */
public interface BaseConfigBean {
    long getVersion();

    boolean isValid();

    String getUrl();
}
