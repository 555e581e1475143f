package com.syntevo.q.core.prop;

/**
 * A boolean setting described by the {@link QPropDescB} on the {@code extends} clause of its class. {@link #getValue()} reads
 * the store at each call: the value under the key, else under the first alternate key that has one, else the default.
 */
public abstract class BooleanProperty {

	public boolean getValue() {
		final QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
		String value = PropertyStore.get(desc.key());
		for (int i = 0; value == null && i < desc.alternates().length; i++) {
			value = PropertyStore.get(desc.alternates()[i]);
		}
		return value != null ? Boolean.parseBoolean(value.trim()) : desc.def();
	}
}
