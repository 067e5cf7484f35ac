package com.torvivio.app.caroo.metadata;

import java.io.Serializable;

/**
 * The shared shape of Metadata's parts: a part is its flattened fields, so copy() and reset() go
 * through flatten() and unflatten().
 */
abstract class MetadataPart<T extends MetadataPart<T>> implements Serializable, Cloneable {

	abstract T create();

	abstract String flatten();

	/** Reads the part's fields starting at index i and returns the index after them. */
	abstract int unflatten(String[] args, int i);

	protected Object clone() {
		return copy();
	}

	protected T copy() {
		final T metadata = create();
		metadata.unflatten(flatten().split(";"), 0);
		return metadata;
	}

	/** Every field goes back to the value of a new part. */
	final void reset() {
		unflatten(create().flatten().split(";"), 0);
	}

	@Override
	public String toString() {
		return "\n        " + flatten().replace(";", " ") + '\n';
	}
}
