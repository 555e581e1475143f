package com.syntevo.norterex.graphql.github.type;

public class PullRequestMergeMethod {
}
