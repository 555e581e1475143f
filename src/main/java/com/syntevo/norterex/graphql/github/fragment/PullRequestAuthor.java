package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment PullRequestAuthor on Actor { login ... on Node { id } }}.
 */
public class PullRequestAuthor {
	private String login;
	private String id;

	public String getLogin() {
		return login;
	}

	public Author.OnNode getOnNode() {
		return new Author.OnNode(id);
	}
}
