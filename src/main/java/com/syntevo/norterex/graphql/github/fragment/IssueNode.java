package com.syntevo.norterex.graphql.github.fragment;

import com.syntevo.norterex.graphql.github.type.PullRequestState;

/**
 * GraphQL fragment {@code fragment IssueNode on PullRequest { id number title state }}.
 */
public class IssueNode {
	private String id;
	private int number;
	private String title;
	private PullRequestState state;

	public String getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public PullRequestState getState() {
		return state;
	}
}
