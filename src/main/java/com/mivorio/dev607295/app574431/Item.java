package com.mivorio.dev607295.app574431;

/**
 * The value an ItemStore holds.
 */
public class Item {
}
