package com.mivorio.dev607295.app574431;

/**
 * The type of the viewers' task field, which no code sets.
 */
public interface TaskHandle {
}
