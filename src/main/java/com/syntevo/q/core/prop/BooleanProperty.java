package com.syntevo.q.core.prop;

public class BooleanProperty {
}
