/*
 * Merge methods; mergePullRequest sends the chosen constant's name as $method.
 */
package com.syntevo.norterex.graphql.github.type;

public enum PullRequestMergeMethod {
	MERGE, REBASE, SQUASH
}
