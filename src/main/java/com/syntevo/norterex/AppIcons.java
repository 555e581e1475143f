package com.syntevo.norterex;

public class AppIcons {
}
