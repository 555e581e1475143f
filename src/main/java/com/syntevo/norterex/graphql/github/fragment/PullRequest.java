package com.syntevo.norterex.graphql.github.fragment;

public class PullRequest {
}
