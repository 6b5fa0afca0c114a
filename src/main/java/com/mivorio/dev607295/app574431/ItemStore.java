/*
 * Read and write access to Item values by position, implemented by ItemList.
 */
package com.mivorio.dev607295.app574431;

public interface ItemStore {

	public Item getItem(final int position);
	public void setItem(final int position, final Item item);

}
