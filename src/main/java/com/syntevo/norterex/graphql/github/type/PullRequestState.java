/*
 * Lists the states of a pull request: open, closed, merged, or UNKNOWN__.
 */
package com.syntevo.norterex.graphql.github.type;

public enum PullRequestState {
	OPEN, CLOSED, MERGED, UNKNOWN__
}
