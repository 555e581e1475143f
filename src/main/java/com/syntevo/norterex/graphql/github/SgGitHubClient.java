/*
 * Builds each GraphQL request from an operation string, the fragment texts that operation spreads
 * (joined by document()) and a variables map, then hands it to execute(). execute() posts the
 * request as JSON with a bearer token and completes the caller's CompletableFuture asynchronously.
 * readResult() turns the response into that value: it checks the status, raises any GraphQL
 * errors, then walks a fixed path of field names below "data" and lets Gson map the final node
 * onto the requested type. The public operation methods differ only in document, variables, result
 * type and path. They return nothing, so results and failures arrive only through the future.
 */
package com.syntevo.norterex.graphql.github;

import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.exception.ApolloGraphQLException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.fragment.IssueComment;
import com.syntevo.norterex.graphql.github.fragment.PullRequest;
import com.syntevo.norterex.graphql.github.fragment.PullRequestReviewComment;
import com.syntevo.norterex.graphql.github.fragment.RepositoryResult;
import com.syntevo.norterex.graphql.github.fragment.User;
import com.syntevo.norterex.graphql.github.type.PullRequestMergeMethod;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewEvent;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewState;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GitHub's GraphQL API over {@link HttpClient}. Each call posts one operation (document, operation name and
 * variables) to the API URL, reads the JSON answer with Gson into the {@code .fragment} classes and completes the
 * given callback: with the result, with {@link ApolloNetworkException} when the server cannot be reached, with
 * {@link ApolloHttpException} for an HTTP error status and with {@link ApolloGraphQLException} for GraphQL errors.
 */
public class SgGitHubClient {
	/**
	 * Fragment texts go into the document verbatim. A spread such as ...Author only resolves when
	 * its definition is passed to document() as well, as updateIssueComment does with
	 * AUTHOR_FRAGMENT.
	 */
	public static final String USER_FRAGMENT = "fragment User on User { id login }";
	public static final String AUTHOR_FRAGMENT = "fragment Author on Actor { login ... on Node { id } }";
	public static final String PULL_REQUEST_AUTHOR_FRAGMENT = "fragment PullRequestAuthor on Actor { login ... on Node { id } }";
	public static final String PULL_REQUEST_REPOSITORY_FRAGMENT = "fragment PullRequestRepository on Repository { name url sshUrl owner { login } }";
	public static final String REPOSITORY_RESULT_FRAGMENT = "fragment RepositoryResult on Repository { id name url sshUrl owner { login } "
			+ "parent { name owner { login } } defaultBranchRef { name } hasIssuesEnabled }";
	public static final String ISSUE_NODE_FRAGMENT = "fragment IssueNode on PullRequest { id number title state }";
	public static final String ISSUE_COMMENT_FRAGMENT = "fragment IssueComment on IssueComment { id databaseId body updatedAt author { ...Author } }";
	public static final String REVIEW_COMMENT_FRAGMENT = "fragment PullRequestReviewComment on PullRequestReviewComment { id databaseId body "
			+ "updatedAt path position state author { ...Author } pullRequestReview { id } }";
	/**
	 * Needs the variables {@code $assigneesMax}, {@code $reviewRequestsMax}, {@code $reviewsMax} and {@code $commentsMax}
	 * (see {@link #pullRequestLimits}).
	 */
	public static final String PULL_REQUEST_FRAGMENT = "fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state "
			+ "headRefName headRefOid baseRefName baseRefOid viewerDidAuthor author { ...PullRequestAuthor } "
			+ "headRepository { ...PullRequestRepository } baseRepository { ...PullRequestRepository } repository { ...PullRequestRepository } "
			+ "assignees(first: $assigneesMax) { nodes { ...User } } "
			+ "reviewRequests(first: $reviewRequestsMax) { nodes { requestedReviewer { __typename ...User } } } "
			+ "reviews(first: $reviewsMax) { nodes { state viewerDidAuthor } } comments(first: $commentsMax) { totalCount } }";
	/**
	 * The fragments {@link #PULL_REQUEST_FRAGMENT} spreads, itself included.
	 */
	public static final String[] PULL_REQUEST_FRAGMENTS = {PULL_REQUEST_FRAGMENT, PULL_REQUEST_AUTHOR_FRAGMENT, PULL_REQUEST_REPOSITORY_FRAGMENT, USER_FRAGMENT};
	/**
	 * The variable declarations {@link #PULL_REQUEST_FRAGMENT} needs.
	 */
	public static final String PULL_REQUEST_VARIABLES = "$assigneesMax: Int!, $reviewRequestsMax: Int!, $reviewsMax: Int!, $commentsMax: Int!";

	/**
	 * Page size for the assignee, review-request, review and collaborator connections; entries
	 * beyond the first 100 are not read.
	 */
	private static final int MAX_NESTED = 100;

	private final URI apiUri;
	/**
	 * Sent as "bearer <token>" in the Authorization header of every request; it is not part of the
	 * log line.
	 */
	private final String token;
	/**
	 * Receives one line per operation before the request is sent; the Void result of apply is
	 * ignored.
	 */
	private final Function<String, Void> logger;
	/**
	 * The alias when one was given, otherwise the API URL; used only in log lines.
	 */
	private final String serverName;
	/**
	 * Built once in the constructor and shared by all calls, so the proxy, SSL and executor
	 * settings apply to every request.
	 */
	private final HttpClient http;
	private final Gson gson = new Gson();

	/**
	 * The trust manager is already part of the SSL context, and java.net.http checks host names itself, so
	 * {@code trustManager} and {@code hostnameVerifier} are not consulted again; {@code login} and
	 * {@code topicsMaxRepositoryCount} are not needed by any call of this client. The server alias names the
	 * server in the log.
	 */
	public SgGitHubClient(@NotNull String apiUrl,
						  @NotNull String token,
						  @NotNull Function<String, Void> logger,
						  @Nullable String login,
						  Integer topicsMaxRepositoryCount,
						  @Nullable String serverAlias,
						  @Nullable String proxySettings,
						  @NotNull SSLParameters sslParameters,
						  @NotNull SSLContext sslContext,
						  @Nullable X509TrustManager trustManager,
						  @NotNull HostnameVerifier hostnameVerifier,
						  @NotNull Executor executor) {
		// URI.create throws IllegalArgumentException on a malformed URL, so a bad apiUrl fails
		// here rather than on the first call.
		this.apiUri = URI.create(apiUrl);
		this.token = token;
		this.logger = logger;
		this.serverName = serverAlias != null ? serverAlias : apiUrl;
		// The SSL context and parameters govern the TLS handshake; the executor is handed to the
		// HttpClient for its asynchronous work.
		final HttpClient.Builder builder = HttpClient.newBuilder()
				.sslContext(sslContext)
				.sslParameters(sslParameters)
				.executor(executor);
		// A proxy is given as "host:port".
		if (proxySettings != null && !proxySettings.isBlank()) {
			// lastIndexOf splits at the final colon, so "myproxy:3128" gives host "myproxy" and
			// port 3128. The text must contain a colon followed by a decimal port; otherwise
			// substring or parseInt throws and the constructor fails.
			final int colon = proxySettings.lastIndexOf(':');
			builder.proxy(ProxySelector.of(new InetSocketAddress(proxySettings.substring(0, colon), Integer.parseInt(proxySettings.substring(colon + 1)))));
		}
		this.http = builder.build();
	}

	/**
	 * The variables {@link #PULL_REQUEST_FRAGMENT} reads: how many assignees, review requests, reviews and comments
	 * of each pull request are read.
	 */
	public static @NotNull Map<String, Object> pullRequestLimits(int assigneesMax, int reviewRequestsMax, int reviewsMax, int commentsMax) {
		// A mutable HashMap, so callers can add their own entries, including null values such as
		// an absent body, title or message, both of which Map.of would reject. For example,
		// pullRequestLimits(100, 100, 100, 20) maps the four names to those ints.
		final Map<String, Object> variables = new HashMap<>();
		variables.put("assigneesMax", assigneesMax);
		variables.put("reviewRequestsMax", reviewRequestsMax);
		variables.put("reviewsMax", reviewsMax);
		variables.put("commentsMax", commentsMax);
		return variables;
	}

	/**
	 * A GraphQL document: the operation followed by each named fragment once.
	 */
	public static @NotNull String document(@NotNull String operation, @NotNull String... fragments) {
		// LinkedHashSet drops repeated fragment texts, compared by content, while keeping
		// first-seen order, because GraphQL rejects a document that defines a fragment twice. For
		// example, document(op, A, B, A) yields op, A and B on separate lines.
		final Set<String> distinct = new LinkedHashSet<>(List.of(fragments));
		final StringBuilder document = new StringBuilder(operation);
		for (String fragment : distinct) {
			document.append('\n').append(fragment);
		}
		return document.toString();
	}

	public void readViewer(@NotNull CompletableFuture<Object> callback) {
		// Path "viewer" maps the viewer object onto User, filling its id and login.
		execute("Viewer", document("query Viewer { viewer { ...User } }", USER_FRAGMENT), Map.of(), User.class, callback, "viewer");
	}

	public void getUserLogin(@NotNull CompletableFuture<Object> callback) {
		// No fragment is spread, so the bare query string is passed; the path ends at the login
		// scalar, which Gson reads as a String.
		execute("UserLogin", "query UserLogin { viewer { login } }", Map.of(), String.class, callback, "viewer", "login");
	}

	public void getRepositoryInfo(@NotNull String owner, @NotNull String name, @NotNull CompletableFuture<Object> callback) {
		// A repository that does not exist yields a null data.repository and therefore a null
		// result, unless the response also carries errors, which are checked first and fail the
		// callback.
		execute("RepositoryInfo", document("query RepositoryInfo($owner: String!, $name: String!) { repository(owner: $owner, name: $name) { ...RepositoryResult } }",
				REPOSITORY_RESULT_FRAGMENT), Map.of("owner", owner, "name", name), RepositoryResult.class, callback, "repository");
	}

	public void closePullRequest(@NotNull String pullRequestId, int commentsMax, @NotNull CompletableFuture<Object> callback) {
		// The first three limits are fixed at MAX_NESTED and only the comment limit comes from the
		// caller; the operation's own variables are then added to the same map.
		final Map<String, Object> variables = pullRequestLimits(MAX_NESTED, MAX_NESTED, MAX_NESTED, commentsMax);
		variables.put("id", pullRequestId);
		// The operation's own declarations are joined with PULL_REQUEST_VARIABLES so that
		// $assigneesMax and its siblings used inside the fragment are declared;
		// PULL_REQUEST_FRAGMENTS supplies every fragment the PullRequest fragment spreads.
		execute("ClosePullRequest", document("mutation ClosePullRequest($id: ID!, " + PULL_REQUEST_VARIABLES + ") { "
				+ "closePullRequest(input: {pullRequestId: $id}) { pullRequest { ...PullRequest } } }", PULL_REQUEST_FRAGMENTS),
				variables, PullRequest.class, callback, "closePullRequest", "pullRequest");
	}

	public void updateIssueComment(@NotNull String id, @NotNull String body, @NotNull CompletableFuture<Object> callback) {
		// The IssueComment fragment spreads Author, so both definitions must be passed to
		// document().
		execute("UpdateIssueComment", document("mutation UpdateIssueComment($id: ID!, $body: String!) { "
				+ "updateIssueComment(input: {id: $id, body: $body}) { issueComment { ...IssueComment } } }", ISSUE_COMMENT_FRAGMENT, AUTHOR_FRAGMENT),
				Map.of("id", id, "body", body), IssueComment.class, callback, "updateIssueComment", "issueComment");
	}

	public void updatePullRequestReviewComment(@NotNull String id, @NotNull String body, @NotNull CompletableFuture<Object> callback) {
		// The $id variable fills the input's pullRequestReviewCommentId field, and the result is
		// read from pullRequestReviewComment.
		execute("UpdatePullRequestReviewComment", document("mutation UpdatePullRequestReviewComment($id: ID!, $body: String!) { "
						+ "updatePullRequestReviewComment(input: {pullRequestReviewCommentId: $id, body: $body}) { pullRequestReviewComment { ...PullRequestReviewComment } } }",
				REVIEW_COMMENT_FRAGMENT, AUTHOR_FRAGMENT),
				Map.of("id", id, "body", body), PullRequestReviewComment.class, callback, "updatePullRequestReviewComment", "pullRequestReviewComment");
	}

	public void deleteIssueComment(@NotNull String id, @NotNull CompletableFuture<Object> callback) {
		// Only clientMutationId is selected, so the result is that string, or null when the server
		// sends none.
		execute("DeleteIssueComment", "mutation DeleteIssueComment($id: ID!) { deleteIssueComment(input: {id: $id}) { clientMutationId } }",
				Map.of("id", id), String.class, callback, "deleteIssueComment", "clientMutationId");
	}

	public void deletePullRequestReviewComment(@NotNull String id, @NotNull CompletableFuture<Object> callback) {
		execute("DeletePullRequestReviewComment", "mutation DeletePullRequestReviewComment($id: ID!) { "
						+ "deletePullRequestReviewComment(input: {id: $id}) { clientMutationId } }",
				Map.of("id", id), String.class, callback, "deletePullRequestReviewComment", "clientMutationId");
	}

	public void createPullRequest(@NotNull String title, @NotNull String repositoryId, @NotNull String baseRefName, @NotNull String headRefName,
								  @Nullable String body, boolean draft, int commentsMax, @NotNull CompletableFuture<Object> callback) {
		// $body is declared as a nullable String in the document, so a null body may go into the
		// HashMap; the other inputs are declared non-null.
		final Map<String, Object> variables = pullRequestLimits(MAX_NESTED, MAX_NESTED, MAX_NESTED, commentsMax);
		variables.put("title", title);
		variables.put("repositoryId", repositoryId);
		variables.put("baseRefName", baseRefName);
		variables.put("headRefName", headRefName);
		variables.put("body", body);
		variables.put("draft", draft);
		execute("CreatePullRequest", document("mutation CreatePullRequest($title: String!, $repositoryId: ID!, $baseRefName: String!, "
						+ "$headRefName: String!, $body: String, $draft: Boolean!, " + PULL_REQUEST_VARIABLES + ") { "
						+ "createPullRequest(input: {title: $title, repositoryId: $repositoryId, baseRefName: $baseRefName, headRefName: $headRefName, "
						+ "body: $body, draft: $draft}) { pullRequest { ...PullRequest } } }", PULL_REQUEST_FRAGMENTS),
				variables, PullRequest.class, callback, "createPullRequest", "pullRequest");
	}

	/**
	 * Completes with the node's id, or with null when no node has that id.
	 */
	public void checkNode(@NotNull String id, @NotNull CompletableFuture<Object> callback) {
		// When data.node is JSON null, the last path step finds no id and readResult returns null.
		execute("CheckNode", "query CheckNode($id: ID!) { node(id: $id) { id } }", Map.of("id", id), String.class, callback, "node", "id");
	}

	public void readPullRequest(@NotNull String id, int commentsMax, @NotNull CompletableFuture<Object> callback) {
		final Map<String, Object> variables = pullRequestLimits(MAX_NESTED, MAX_NESTED, MAX_NESTED, commentsMax);
		variables.put("id", id);
		// node(id:) returns the Node interface, so the PullRequest fragment only applies when the
		// id belongs to a pull request. For any other node type the fragment's fields are absent,
		// and Gson leaves the object's fields at their defaults.
		execute("ReadPullRequest", document("query ReadPullRequest($id: ID!, " + PULL_REQUEST_VARIABLES + ") { "
				+ "node(id: $id) { ...PullRequest } }", PULL_REQUEST_FRAGMENTS), variables, PullRequest.class, callback, "node");
	}

	public void approvePullRequest(@NotNull String id, @NotNull String body, @NotNull PullRequestReviewEvent event, int commentsMax,
								   @NotNull CompletableFuture<Object> callback) {
		final Map<String, Object> variables = pullRequestLimits(MAX_NESTED, MAX_NESTED, MAX_NESTED, commentsMax);
		variables.put("id", id);
		variables.put("body", body);
		// Enum variables are sent as their constant names, e.g. "APPROVE", which is how GraphQL
		// enum values are written in JSON variables.
		variables.put("event", event.name());
		// The pull request sits three levels deep, under
		// addPullRequestReview.pullRequestReview.pullRequest, hence the three-step path.
		execute("ApprovePullRequest", document("mutation ApprovePullRequest($id: ID!, $body: String!, $event: PullRequestReviewEvent!, "
						+ PULL_REQUEST_VARIABLES + ") { addPullRequestReview(input: {pullRequestId: $id, body: $body, event: $event}) { "
						+ "pullRequestReview { pullRequest { ...PullRequest } } } }", PULL_REQUEST_FRAGMENTS),
				variables, PullRequest.class, callback, "addPullRequestReview", "pullRequestReview", "pullRequest");
	}

	public void mergePullRequest(@NotNull String id, @NotNull PullRequestMergeMethod method, @Nullable String title, @Nullable String commitMessage,
								 int commentsMax, @NotNull CompletableFuture<Object> callback) {
		final Map<String, Object> variables = pullRequestLimits(MAX_NESTED, MAX_NESTED, MAX_NESTED, commentsMax);
		variables.put("id", id);
		// The merge method goes in by constant name, such as "SQUASH"; title and message may be
		// null because $title and $message are declared nullable.
		variables.put("method", method.name());
		variables.put("title", title);
		variables.put("message", commitMessage);
		execute("MergePullRequest", document("mutation MergePullRequest($id: ID!, $method: PullRequestMergeMethod!, $title: String, $message: String, "
						+ PULL_REQUEST_VARIABLES + ") { mergePullRequest(input: {pullRequestId: $id, mergeMethod: $method, commitHeadline: $title, "
						+ "commitBody: $message}) { pullRequest { ...PullRequest } } }", PULL_REQUEST_FRAGMENTS),
				variables, PullRequest.class, callback, "mergePullRequest", "pullRequest");
	}

	/**
	 * The id is a pending review's id, or a pull request's id: then the comment goes to the viewer's pending review
	 * of that pull request, which is started when there is none.
	 */
	public void addPullRequestReviewComment(@NotNull String reviewId, @NotNull String path, int position, @NotNull String body,
											@NotNull CompletableFuture<Object> callback) {
		// Map.of rejects null keys and values, so every argument here must be non-null; position
		// is sent as a JSON number.
		execute("AddPullRequestReviewComment", document("mutation AddPullRequestReviewComment($id: ID!, $path: String!, $position: Int!, $body: String!) { "
						+ "addPullRequestReviewComment(input: {pullRequestReviewId: $id, path: $path, position: $position, body: $body}) { "
						+ "comment { ...PullRequestReviewComment } } }", REVIEW_COMMENT_FRAGMENT, AUTHOR_FRAGMENT),
				Map.of("id", reviewId, "path", path, "position", position, "body", body), PullRequestReviewComment.class, callback,
				"addPullRequestReviewComment", "comment");
	}

	/**
	 * Adds a conversation comment to the pull request (or issue) with the id {@code subjectId}.
	 */
	public void addPullRequestIssueComment(@NotNull String subjectId, @NotNull String body, @NotNull CompletableFuture<Object> callback) {
		// The new comment sits at addComment.commentEdge.node, hence the three-step path.
		execute("AddPullRequestIssueComment", document("mutation AddPullRequestIssueComment($id: ID!, $body: String!) { "
						+ "addComment(input: {subjectId: $id, body: $body}) { commentEdge { node { ...IssueComment } } } }", ISSUE_COMMENT_FRAGMENT, AUTHOR_FRAGMENT),
				Map.of("id", subjectId, "body", body), IssueComment.class, callback, "addComment", "commentEdge", "node");
	}

	public void submitPullRequestReview(@NotNull PullRequestReviewEvent event, @NotNull String reviewId, @NotNull CompletableFuture<Object> callback) {
		// Only the review's state is selected. Gson maps that string, e.g. "APPROVED", onto the
		// PullRequestReviewState constant of the same name.
		execute("SubmitPullRequestReview", "mutation SubmitPullRequestReview($event: PullRequestReviewEvent!, $id: ID!) { "
						+ "submitPullRequestReview(input: {event: $event, pullRequestReviewId: $id}) { pullRequestReview { state } } }",
				Map.of("event", event.name(), "id", reviewId), PullRequestReviewState.class, callback,
				"submitPullRequestReview", "pullRequestReview", "state");
	}

	public void readPullRequestLineComment(@NotNull String id, @NotNull CompletableFuture<Object> callback) {
		execute("ReadPullRequestLineComment", document("query ReadPullRequestLineComment($id: ID!) { node(id: $id) { ...PullRequestReviewComment } }",
				REVIEW_COMMENT_FRAGMENT, AUTHOR_FRAGMENT), Map.of("id", id), PullRequestReviewComment.class, callback, "node");
	}

	public void readRepositoryCollaborators(@NotNull String owner, @NotNull String name, @NotNull CompletableFuture<Object> callback) {
		// A class literal cannot express List<User>, so TypeToken builds the parameterized type
		// Gson needs to read the nodes array into User objects; at most MAX_NESTED collaborators
		// are read.
		execute("RepositoryCollaborators", document("query RepositoryCollaborators($owner: String!, $name: String!, $max: Int!) { "
						+ "repository(owner: $owner, name: $name) { collaborators(first: $max) { nodes { ...User } } } }", USER_FRAGMENT),
				Map.of("owner", owner, "name", name, "max", MAX_NESTED), TypeToken.getParameterized(List.class, User.class).getType(), callback,
				"repository", "collaborators", "nodes");
	}

	/**
	 * Completes with the organization's id; fails when there is no such organization or the viewer is no member.
	 */
	public void checkOrganizationAccess(@NotNull String organization, @NotNull CompletableFuture<Object> callback) {
		execute("CheckOrganizationAccess", "query CheckOrganizationAccess($login: String!) { organization(login: $login) { id viewerIsAMember } }",
				Map.of("login", organization), String.class, callback, "organization", "id");
	}

	/**
	 * Completes with "User" or "Organization", or null when the login is unknown.
	 */
	public void isOrganization(@NotNull String owner, @NotNull CompletableFuture<Object> callback) {
		// __typename names the concrete type behind the RepositoryOwner interface and is read as a
		// plain String.
		execute("OwnerType", "query OwnerType($login: String!) { repositoryOwner(login: $login) { __typename } }",
				Map.of("login", owner), String.class, callback, "repositoryOwner", "__typename");
	}

	/**
	 * Posts one operation and completes the callback with the value at {@code path} below "data" read as
	 * {@code resultType}; a missing value on the way gives null.
	 */
	public void execute(@NotNull String operationName, @NotNull String document, @NotNull Map<String, Object> variables, @NotNull Type resultType,
						@NotNull CompletableFuture<Object> callback, @NotNull String... path) {
		// The body follows the usual GraphQL-over-HTTP JSON shape: query, operationName and
		// variables, with Gson turning the variables map into a JSON tree.
		final JsonObject request = new JsonObject();
		request.addProperty("query", document);
		request.addProperty("operationName", operationName);
		request.add("variables", gson.toJsonTree(variables));
		// Logged before sending, with the variables printed through Map.toString.
		logger.apply("GraphQL " + operationName + " at " + serverName + " " + variables);
		// The body is encoded as UTF-8, and the Content-Type header declares it as JSON.
		final HttpRequest httpRequest = HttpRequest.newBuilder(apiUri)
				.header("Authorization", "bearer " + token)
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(gson.toJson(request), StandardCharsets.UTF_8))
				.build();
		// sendAsync returns at once. The lambda runs when the exchange ends and completes the
		// callback exactly once, either with the failure or with readResult's value.
		http.sendAsync(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).whenComplete((response, failure) -> {
			if (failure != null) {
				// A wrapper that is not an IOException, such as a CompletionException, is
				// unwrapped one level to reach its cause; an IOException is kept as it is. For
				// example, CompletionException(ConnectException) gives the ConnectException.
				Throwable cause = failure.getCause() != null && !(failure instanceof IOException) ? failure.getCause() : failure;
				// The JDK's connect failures carry no message; the caller shows the cause's message.
				if (cause.getMessage() == null) {
					// A ConnectException without a message becomes "Cannot reach <apiUri>
					// (ConnectException)", with the original kept as the cause.
					cause = new IOException("Cannot reach " + apiUri + " (" + cause.getClass().getSimpleName() + ")", cause);
				}
				// Every transport failure surfaces as an ApolloNetworkException, so callers can
				// tell it apart from HTTP and GraphQL failures by type.
				callback.completeExceptionally(new ApolloNetworkException("Failed to execute GraphQL http network request", cause));
				return;
			}
			// Any RuntimeException from readResult fails the callback, including the Apollo
			// exceptions it throws and Gson parse errors; without this catch the exception would
			// only end the whenComplete stage, and the callback would never complete.
			try {
				callback.complete(readResult(response, resultType, path));
			} catch (RuntimeException e) {
				callback.completeExceptionally(e);
			}
		});
	}

	private Object readResult(@NotNull HttpResponse<String> response, @NotNull Type resultType, @NotNull String[] path) {
		// Only status 200 counts as success. Any other code, 201 or 304 included, fails with an
		// ApolloHttpException that carries that code and an empty header list, before the body is
		// read.
		if (response.statusCode() != 200) {
			throw new ApolloHttpException(response.statusCode(), List.of(), null, "Http request failed with status code `" + response.statusCode() + "`", null);
		}
		// The body must be a JSON object. Anything else, such as an HTML page sent with status
		// 200, makes Gson throw, and the catch in execute fails the callback.
		final JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
		final JsonElement errors = json.get("errors");
		// Errors take precedence over data: a non-empty errors array fails the call even when
		// partial data came along, while an empty array or a missing key is ignored.
		if (errors != null && errors.isJsonArray() && !errors.getAsJsonArray().isEmpty()) {
			final List<Error> list = new ArrayList<>();
			for (JsonElement error : errors.getAsJsonArray()) {
				// Only each error's message is kept; other members of the error object are not
				// copied.
				list.add(new Error.Builder(error.getAsJsonObject().get("message").getAsString()).build());
			}
			throw new ApolloGraphQLException(list);
		}
		// Each path name moves one level down from "data", e.g. addComment, then commentEdge, then
		// node. If any step before the last meets a missing value, JSON null or a non-object, the
		// result is null.
		JsonElement element = json.get("data");
		for (String name : path) {
			if (element == null || !element.isJsonObject()) {
				return null;
			}
			element = element.getAsJsonObject().get(name);
		}
		// A missing or JSON-null final element also gives null; otherwise Gson converts it to
		// resultType, such as a string to String or an object to PullRequest.
		return element == null || element.isJsonNull() ? null : gson.fromJson(element, resultType);
	}
}
