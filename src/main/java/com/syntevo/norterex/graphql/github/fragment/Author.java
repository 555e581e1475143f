package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment Author on Actor { login ... on Node { id } }}.
 */
public class Author {
	private String login;
	private String id;

	public String getLogin() {
		return login;
	}

	public OnNode getOnNode() {
		return new OnNode(id);
	}

	public static class OnNode {
		private final String id;

		OnNode(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
