/*
 * Each static method hands back a constant string equal to its own method name; for example,
 * parentDir() returns "parentDir". Nothing is looked up, cached or stored.
 */
package com.syntevo.norterex;

/**
 * The product's texts. Each method returns its own key.
 */
public class Texts {

	public static String repoRefGroup() {
		return "repoRefGroup";
	}

	public static String repoRefNode() {
		return "repoRefNode";
	}

	public static String blobViewTitle() {
		return "blobViewTitle";
	}

	public static String commitViewTitle() {
		return "commitViewTitle";
	}

	public static String refGroup() {
		return "refGroup";
	}

	public static String refNode() {
		return "refNode";
	}

	public static String parentDir() {
		return "parentDir";
	}
}
