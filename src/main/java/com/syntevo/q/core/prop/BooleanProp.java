package com.syntevo.q.core.prop;

/**
 * Another name for {@link BooleanProperty}.
 */
public abstract class BooleanProp extends BooleanProperty {
}
