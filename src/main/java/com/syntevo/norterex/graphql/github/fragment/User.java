package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment User on User { id login }}.
 */
public class User {
	private String id;
	private String login;

	public String getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}
}
