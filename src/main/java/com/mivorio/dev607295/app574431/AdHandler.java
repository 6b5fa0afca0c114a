package com.mivorio.dev607295.app574431;

/**
 * Implemented by AdManager; declares nothing of its own.
 */
public interface AdHandler {
}
