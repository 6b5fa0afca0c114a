/*
 * Fixed-capacity store that keeps items by position, with no growth. size is one past the highest
 * position given a non-null item. The array is allocated on the first in-range setItem, and
 * equality compares that size and the array contents.
 */
package com.mivorio.dev607295.app574431;

import java.util.Arrays;

public final class ItemList implements ItemStore {

	private int capacity;
	private int size;
	private Item[] items;

	public ItemList() {
		this(10);
	}
	public ItemList(final int capacity) {
		this.capacity = capacity;
	}

	@Override
	public final Item getItem(final int position) {
		// Positions at or beyond size return null, even if an item was stored there.
		if (position < 0 || position >= size || items == null) {
			return null;
		}
		return items[position];
	}

    @Override
	public final void setItem(final int position, final Item item) {
		// Out-of-range positions are ignored, and setting null never reduces size.
		if (position < 0 || position >= capacity) {
			return;
		}
		if (items == null) {
			items = new Item[capacity];
		}
		items[position] = item;
		if (item != null && position >= size) {
			size = position + 1;
		}
	}
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (null != o) {
            if (getClass().equals(o.getClass())) {
                final ItemList that = (ItemList) o;
                // Two empty lists can differ: one that only received setItem(0, null) has an
                // allocated array, while a new one has none, so Arrays.equals returns false.
                return (EqualityUtils.areEqual(size, that.size)
                        && Arrays.equals(items, that.items));
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 23;
        result = HashCodeUtils.hash(result, size);
        result = HashCodeUtils.hash(result, items);
        return result;
    }

	@Override
	public final String toString() {
		// Renders the full class name and then index:item pairs up to size, for example {0:null,
		// 1:x}.
		String s = getClass().getName() + "{";
		for (int n = 0; n < size; n++) {
			if (n > 0) {
				s += ", ";
			}
			if (items[n] == null) {
				s += n + ":null";
			} else {
				s += (n + ":" + items[n].toString());
			}
		}
		s += "}";
		return s;
	}

}
