/*
 * Gson target for the RepositoryResult fragment. Each private field is filled from the JSON key of
 * the same name, and nested objects go into the small static classes below.
 */
package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment RepositoryResult on Repository { id name url sshUrl owner { login }
 * parent { name owner { login } } defaultBranchRef { name } hasIssuesEnabled }}.
 */
public class RepositoryResult {
	private String id;
	private String name;
	private String url;
	private String sshUrl;
	/**
	 * Reuses PullRequestRepository.Owner, whose single login field matches owner { login }.
	 */
	private PullRequestRepository.Owner owner;
	private Parent parent;
	private DefaultBranchRef defaultBranchRef;
	/**
	 * A primitive, so a missing key leaves it false.
	 */
	private boolean hasIssuesEnabled;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getUrl() {
		return url;
	}

	public Object getSshUrl() {
		return sshUrl;
	}

	public PullRequestRepository.Owner getOwner() {
		return owner;
	}

	public Parent getParent() {
		return parent;
	}

	public DefaultBranchRef getDefaultBranchRef() {
		return defaultBranchRef;
	}

	public boolean getHasIssuesEnabled() {
		return hasIssuesEnabled;
	}

	public static class Parent {
		private String name;
		private PullRequestRepository.Owner owner;

		public String getName() {
			return name;
		}

		public PullRequestRepository.Owner getOwner() {
			return owner;
		}
	}

	public static class DefaultBranchRef {
		private String name;

		public String getName() {
			return name;
		}
	}
}
