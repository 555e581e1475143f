/*
 * Review comment states, which Gson fills by matching the constant name.
 */
package com.syntevo.norterex.graphql.github.type;

public enum PullRequestReviewCommentState {
	PENDING, SUBMITTED
}
