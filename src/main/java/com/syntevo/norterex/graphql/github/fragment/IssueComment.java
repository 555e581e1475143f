package com.syntevo.norterex.graphql.github.fragment;

/**
 * GraphQL fragment {@code fragment IssueComment on IssueComment { id databaseId body updatedAt author { ...Author } }}.
 */
public class IssueComment {
	private String id;
	private Long databaseId;
	private String body;
	private String updatedAt;
	private CommentAuthor author;

	public String getId() {
		return id;
	}

	public Object getDatabaseId() {
		return databaseId;
	}

	public String getBody() {
		return body;
	}

	public Object getUpdatedAt() {
		return updatedAt;
	}

	public CommentAuthor getAuthor() {
		return author;
	}

	/**
	 * The author field; the {@code ...Author} spread is read through {@link #getAuthor()}.
	 */
	public static class CommentAuthor extends Author {
		public Author getAuthor() {
			return this;
		}
	}
}
