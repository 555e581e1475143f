package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment PullRequestRepository on Repository { name url sshUrl owner { login } }}.
 */
public class PullRequestRepository {
	private String name;
	private String url;
	private String sshUrl;
	private Owner owner;

	public String getName() {
		return name;
	}

	public Object getUrl() {
		return url;
	}

	public Object getSshUrl() {
		return sshUrl;
	}

	public Owner getOwner() {
		return owner;
	}

	public static class Owner {
		private String login;

		public String getLogin() {
			return login;
		}
	}
}
