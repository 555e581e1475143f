package com.syntevo.norterex;

public class Texts {
}
