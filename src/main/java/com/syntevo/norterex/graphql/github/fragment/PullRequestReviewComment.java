/*
 * Gson target for the PullRequestReviewComment fragment, filled field by field from the JSON
 * object that readResult selects. The author field reuses IssueComment's CommentAuthor type, since
 * both fragments spread Author.
 */
package com.syntevo.norterex.graphql.github.fragment;

import com.syntevo.norterex.graphql.github.type.PullRequestReviewCommentState;

/**
 * GraphQL fragment {@code fragment PullRequestReviewComment on PullRequestReviewComment { id databaseId body updatedAt
 * path position state author { ...Author } pullRequestReview { id } }}.
 */
public class PullRequestReviewComment {
	private String id;
	private Long databaseId;
	private String body;
	private String updatedAt;
	private String path;
	/**
	 * An Integer rather than an int, so a JSON null position stays null instead of becoming 0.
	 */
	private Integer position;
	private PullRequestReviewCommentState state;
	private IssueComment.CommentAuthor author;
	private PullRequestReview pullRequestReview;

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

	public String getPath() {
		return path;
	}

	public Integer getPosition() {
		return position;
	}

	public PullRequestReviewCommentState getState() {
		return state;
	}

	public IssueComment.CommentAuthor getAuthor() {
		return author;
	}

	public PullRequestReview getPullRequestReview() {
		return pullRequestReview;
	}

	public static class PullRequestReview {
		/**
		 * Only the review id is selected, which links the comment to its review.
		 */
		private String id;

		public String getId() {
			return id;
		}
	}
}
