package com.syntevo.norterex.graphql.github;

public class SgGitHubClient {
}
