/*
 * Review events; the client sends the constant's name() as $event.
 */
package com.syntevo.norterex.graphql.github.type;

public enum PullRequestReviewEvent {
	APPROVE, COMMENT, DISMISS, REQUEST_CHANGES
}
