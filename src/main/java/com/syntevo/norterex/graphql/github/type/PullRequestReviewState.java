/*
 * Review states, which Gson reads by constant name from response JSON.
 */
package com.syntevo.norterex.graphql.github.type;

public enum PullRequestReviewState {
	APPROVED, CHANGES_REQUESTED, COMMENTED, DISMISSED, PENDING
}
