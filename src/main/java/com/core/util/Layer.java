package com.core.util;

/**
 * Drawing layers of the shared stage, bottom to top.
 */
public enum Layer {
    ui, top
}
