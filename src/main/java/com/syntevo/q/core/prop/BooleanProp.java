package com.syntevo.q.core.prop;

public class BooleanProp {
}
