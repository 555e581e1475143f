/*
 * Serves a loopback HTTP endpoint at /graphql that answers a fixed set of GitHub GraphQL
 * operations. It draws on accounts and repositories loaded from a data file, and on pull requests,
 * reviews and comments made by its own mutations. Unlike GitHub, it never reads the query text:
 * the operationName alone picks the answer. So fields a query asks for beyond what each case
 * builds are ignored, and the fields a case builds are returned even when not asked for.
 */
package github;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the GitHub GraphQL API (api.github.com/graphql) in tests and runs by hand: a small
 * GraphQL-over-HTTP server on a loopback port that answers the operations the product's GraphQL client
 * sends. It does not parse GraphQL: it recognises each operation by its operation name and reads its
 * variables. Users, organizations and repositories come from a data file; pull requests, reviews and
 * comments exist only once the client's mutations made them, and its queries read them back, a page of
 * the size they ask for at a time.
 * <p>
 * Data JSON: {@code {"viewer":"alice","users":[{"login":"alice"},{"login":"bob"}],
 * "repositories":[{"owner":"alice","name":"demo","collaborators":["alice","bob"]}]}}. Optional fields:
 * <ul>
 * <li>{@code "tokens": {"token-a": "alice", "token-b": "bob"}}: the viewer is chosen by the request's bearer
 * token, and an unknown token gets HTTP 401; without it every request acts as {@code "viewer"}.</li>
 * <li>{@code "host"}: the host in repository URLs (https://host/owner/name, git@host:owner/name.git), default
 * "github.local".</li>
 * <li>{@code "organizations": [{"login": "acme", "members": ["alice"]}]}: organizations, which
 * may own repositories.</li>
 * <li>per repository: {@code "branches": {"main": "<40 hex>", ...}} (without it any branch exists, its commit id
 * derived from the repository and branch name), {@code "defaultBranch"} (default "main"),
 * {@code "hasIssuesEnabled"} (default true), {@code "parent": "owner/name"} for a fork.</li>
 * </ul>
 * Start by hand: {@code java github.GitHubStandIn <port> <data.json>}; the API URL is http://127.0.0.1:port/graphql.
 */
public class GitHubStandIn {
	private final HttpServer server;
	private final Gson gson = new Gson();
	private final String host;
	private final String defaultViewer;
	private final Map<String, String> tokens = new LinkedHashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Repo> repositories = new ArrayList<>();
	private final List<Pr> pullRequests = new ArrayList<>();
	private final Map<String, Object> nodes = new LinkedHashMap<>();
	private long nextDatabaseId = 1000;

	private GitHubStandIn(HttpServer server, JsonObject data) {
		this.server = server;
		this.host = data.has("host") ? data.get("host").getAsString() : "github.local";
		this.defaultViewer = data.get("viewer").getAsString();
		if (data.has("tokens")) {
			data.getAsJsonObject("tokens").entrySet().forEach(e -> tokens.put(e.getKey(), e.getValue().getAsString()));
		}
		for (JsonElement u : data.getAsJsonArray("users")) {
			final JsonObject o = u.getAsJsonObject();
			register(new Account("U_" + nextDatabaseId++, o.get("login").getAsString(), false, List.of()));
		}
		if (data.has("organizations")) {
			for (JsonElement org : data.getAsJsonArray("organizations")) {
				final JsonObject o = org.getAsJsonObject();
				register(new Account("O_" + nextDatabaseId++, o.get("login").getAsString(), true, strings(o, "members")));
			}
		}
		for (JsonElement r : data.getAsJsonArray("repositories")) {
			final JsonObject o = r.getAsJsonObject();
			final Repo repo = new Repo("R_" + nextDatabaseId++, o.get("owner").getAsString(), o.get("name").getAsString(), strings(o, "collaborators"));
			if (o.has("branches")) {
				repo.branches = new LinkedHashMap<>();
				o.getAsJsonObject("branches").entrySet().forEach(e -> repo.branches.put(e.getKey(), e.getValue().getAsString()));
			}
			repo.defaultBranch = o.has("defaultBranch") ? o.get("defaultBranch").getAsString() : "main";
			repo.hasIssuesEnabled = !o.has("hasIssuesEnabled") || o.get("hasIssuesEnabled").getAsBoolean();
			repo.parent = string(o, "parent");
			repositories.add(repo);
			nodes.put(repo.id, repo);
		}
		server.createContext("/graphql", this::handle);
	}

	public static GitHubStandIn start(int port, String dataJson) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final GitHubStandIn standIn = new GitHubStandIn(server, JsonParser.parseString(dataJson).getAsJsonObject());
		server.start();
		return standIn;
	}

	public String apiUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/graphql";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		final GitHubStandIn standIn = start(Integer.parseInt(args[0]), Files.readString(Path.of(args[1])));
		System.out.println("GitHub stand-in at " + standIn.apiUrl());
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			final String token = authorization != null && authorization.toLowerCase().startsWith("bearer ") ? authorization.substring(7).trim() : null;
			// Without a tokens map, every request acts as the default viewer, even one with no
			// Authorization header; GitHub answers 401 without a valid token.
			final String viewerLogin = tokens.isEmpty() ? defaultViewer : tokens.get(token);
			if (!"POST".equals(exchange.getRequestMethod()) || viewerLogin == null) {
				respond(exchange, viewerLogin == null ? 401 : 405, "{\"message\":\"Bad credentials\"}");
				return;
			}
			final JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			final String operation = request.get("operationName").getAsString();
			final JsonObject variables = request.has("variables") && request.get("variables").isJsonObject() ? request.getAsJsonObject("variables") : new JsonObject();
			final JsonObject answer = new JsonObject();
			try {
				final JsonElement data;
				synchronized (this) {
					data = run(operation, new Vars(variables), accounts.get(viewerLogin));
				}
				answer.add("data", data);
			} catch (GraphQLError e) {
				final JsonObject error = new JsonObject();
				error.addProperty("message", e.getMessage());
				final JsonArray errors = new JsonArray();
				errors.add(error);
				// On any error the whole data is null and each error carries only a message,
				// whereas GitHub can return partial data next to errors that also give a type and
				// path.
				answer.add("data", JsonNull.INSTANCE);
				answer.add("errors", errors);
			}
			respond(exchange, 200, gson.toJson(answer));
		}
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- operations ----

	private JsonElement run(String operation, Vars v, Account viewer) {
		return switch (operation) {
			case "Viewer" -> object("viewer", user(viewer));
			case "UserLogin" -> object("viewer", object("login", viewer.login));
			case "RepositoryInfo" -> object("repository", repository(findRepo(v.str("owner"), v.str("name"))));
			case "RepositoryCollaborators" -> {
				final Repo repo = findRepo(v.str("owner"), v.str("name"));
				yield object("repository", object("collaborators", object("nodes", users(repo.collaborators, v.integer("max")))));
			}
			case "ReviewCandidates" -> {
				final List<JsonElement> users = new ArrayList<>();
				findRepo(v.str("owner"), v.str("name")).collaborators.forEach(login -> users.add(user(accounts.get(login))));
				yield object("repository", object("assignableUsers", page(users, v)));
			}
			case "OwnerType" -> {
				final Account account = accounts.get(v.str("login"));
				yield object("repositoryOwner", account == null ? JsonNull.INSTANCE : object("__typename", account.organization ? "Organization" : "User"));
			}
			case "CheckOrganizationAccess" -> {
				final Account org = accounts.get(v.str("login"));
				if (org == null || !org.organization) {
					throw new GraphQLError("Could not resolve to an Organization with the login of '" + v.str("login") + "'.");
				}
				if (!org.members.contains(viewer.login)) {
					throw new GraphQLError("Resource not accessible: " + viewer.login + " is no member of " + org.login + ".");
				}
				final JsonObject result = object("id", org.id);
				result.addProperty("viewerIsAMember", true);
				yield object("organization", result);
			}
			case "CheckNode" -> object("node", nodes.containsKey(v.str("id")) ? object("id", v.str("id")) : JsonNull.INSTANCE);
			case "CreatePullRequest" -> object("createPullRequest", object("pullRequest", pullRequest(createPullRequest(v, viewer), v, viewer)));
			case "ReadPullRequest" -> object("node", pullRequest(findPr(v.str("id")), v, viewer));
			case "ClosePullRequest" -> {
				// There is no state or permission check here: a merged pull request can be closed,
				// and any viewer can close any pull request, both of which GitHub refuses.
				final Pr pr = findPr(v.str("id"));
				pr.state = "CLOSED";
				pr.touch();
				yield object("closePullRequest", object("pullRequest", pullRequest(pr, v, viewer)));
			}
			case "MergePullRequest" -> {
				// This merges in any state, with no check of mergeability, of the viewer's write
				// access or of a closed pull request, all of which GitHub checks before merging.
				final Pr pr = findPr(v.str("id"));
				pr.state = "MERGED";
				pr.touch();
				yield object("mergePullRequest", object("pullRequest", pullRequest(pr, v, viewer)));
			}
			case "ApprovePullRequest" -> {
				final Pr pr = findPr(v.str("id"));
				final String state = reviewState(v.str("event"));
				Review review = pr.pendingReview(viewer);
				if (review == null) {
					review = new Review("PRR_" + nextDatabaseId++, pr, viewer);
					pr.reviews.add(review);
					nodes.put(review.id, review);
				}
				review.state = state;
				pr.touch();
				yield object("addPullRequestReview", object("pullRequestReview", object("pullRequest", pullRequest(pr, v, viewer))));
			}
			case "SubmitPullRequestReview" -> {
				if (!(nodes.get(v.str("id")) instanceof Review review) || review.author != viewer || !"PENDING".equals(review.state)) {
					throw new GraphQLError("Could not resolve to a pending review with the id '" + v.str("id") + "'.");
				}
				review.state = reviewState(v.str("event"));
				review.pr.touch();
				yield object("submitPullRequestReview", object("pullRequestReview", object("state", review.state)));
			}
			case "AddPullRequestIssueComment" -> {
				final Pr pr = findPr(v.str("id"));
				final Comment comment = new Comment("IC_" + nextDatabaseId, nextDatabaseId++, viewer, v.str("body"), pr, null);
				pr.comments.add(comment);
				nodes.put(comment.id, comment);
				pr.touch();
				yield object("addComment", object("commentEdge", object("node", comment(comment))));
			}
			case "AddPullRequestReviewComment" -> {
				final Object target = nodes.get(v.str("id"));
				final Review review;
				if (target instanceof Review r && r.author == viewer && "PENDING".equals(r.state)) {
					review = r;
				} else if (target instanceof Pr pr) {
					final Review pending = pr.pendingReview(viewer);
					review = pending != null ? pending : new Review("PRR_" + nextDatabaseId++, pr, viewer);
					if (pending == null) {
						pr.reviews.add(review);
						nodes.put(review.id, review);
					}
				} else {
					throw new GraphQLError("Could not resolve to a pending review or pull request with the id '" + v.str("id") + "'.");
				}
				final Comment comment = new Comment("PRRC_" + nextDatabaseId, nextDatabaseId++, viewer, v.str("body"), review.pr, review);
				comment.path = v.str("path");
				comment.position = v.integer("position");
				review.pr.reviewComments.add(comment);
				nodes.put(comment.id, comment);
				review.pr.touch();
				yield object("addPullRequestReviewComment", object("comment", comment(comment)));
			}
			case "ReadPullRequestLineComment" -> object("node", comment(findComment(v.str("id"), true)));
			case "UpdateIssueComment", "UpdatePullRequestReviewComment" -> {
				final boolean review = operation.equals("UpdatePullRequestReviewComment");
				final Comment comment = findComment(v.str("id"), review);
				// Any viewer may edit any comment here; GitHub allows this only to the comment's
				// author or to users with write access.
				comment.body = v.str("body");
				comment.updatedAt = Instant.now();
				comment.pr.touch();
				yield review ? object("updatePullRequestReviewComment", object("pullRequestReviewComment", comment(comment)))
						: object("updateIssueComment", object("issueComment", comment(comment)));
			}
			case "DeleteIssueComment", "DeletePullRequestReviewComment" -> {
				final boolean review = operation.equals("DeletePullRequestReviewComment");
				final Comment comment = findComment(v.str("id"), review);
				(review ? comment.pr.reviewComments : comment.pr.comments).remove(comment);
				// As with edits, deletion has no author or permission check, unlike GitHub.
				nodes.remove(comment.id);
				comment.pr.touch();
				yield object(review ? "deletePullRequestReviewComment" : "deleteIssueComment", object("clientMutationId", null));
			}
			case "ViewerPullRequests" -> {
				final List<JsonElement> list = new ArrayList<>();
				for (Pr pr : byUpdate(pr -> pr.author == viewer)) {
					list.add(pullRequest(pr, v, viewer));
				}
				yield object("viewer", object("pullRequests", page(list, v)));
			}
			case "SearchPullRequests", "IssueComments" -> {
				final Repo repo = findRepo(v.str("owner"), v.str("name"));
				final List<String> states = v.strings("states");
				final boolean search = operation.equals("SearchPullRequests");
				final List<JsonElement> list = new ArrayList<>();
				for (Pr pr : search ? byUpdate(pr -> pr.repo == repo && (states == null || states.contains(pr.state))) : byNumber(repo)) {
					final JsonObject node = pullRequest(pr, v, viewer);
					node.add("comments", object("nodes", comments(pr, v.integer("commentsMax"))));
					if (search) {
						node.add("headRepositoryInfo", repository(pr.headRepo));
					}
					list.add(node);
				}
				yield object("repository", object("pullRequests", page(list, v)));
			}
			case "IssueCommentsList" -> {
				if (!(nodes.get(v.str("id")) instanceof Repo repo)) {
					yield object("node", JsonNull.INSTANCE);
				}
				final List<JsonElement> list = new ArrayList<>();
				for (Pr pr : byNumber(repo)) {
					final JsonObject node = new JsonObject();
					node.addProperty("id", pr.id);
					node.addProperty("number", pr.number);
					node.addProperty("title", pr.title);
					node.addProperty("state", pr.state);
					node.add("comments", object("nodes", comments(pr, v.integer("commentsMax"))));
					list.add(node);
				}
				final JsonObject result = repository(repo);
				result.add("pullRequests", page(list, v));
				yield object("node", result);
			}
			case "Repositories" -> {
				final JsonObject result = new JsonObject();
				final int count = v.integer("repositoryCount");
				if (v.bool("readRepositories")) {
					final List<JsonElement> list = new ArrayList<>();
					repositories.stream().filter(r -> r.owner.equals(viewer.login) || r.collaborators.contains(viewer.login))
							.forEach(r -> list.add(repository(r)));
					result.add("repositories", page(list, count, v.str("repositoryCursor")));
				}
				if (v.bool("readOwners")) {
					final List<JsonElement> list = new ArrayList<>();
					accounts.values().stream().filter(a -> a.organization && a.members.contains(viewer.login)).forEach(org -> {
						final JsonArray repos = new JsonArray();
						repositories.stream().filter(r -> r.owner.equals(org.login)).limit(count).forEach(r -> repos.add(repository(r)));
						list.add(object("repositories", object("nodes", repos)));
					});
					result.add("organizations", page(list, v.integer("ownerCount"), v.str("ownerCursor")));
				}
				yield object("viewer", result);
			}
			default -> throw new GraphQLError("Unknown operation " + operation);
		};
	}

	private Pr createPullRequest(Vars v, Account viewer) {
		if (!(nodes.get(v.str("repositoryId")) instanceof Repo repo)) {
			throw new GraphQLError("Could not resolve to a node with the global id of '" + v.str("repositoryId") + "'");
		}
		final String base = v.str("baseRefName");
		// "user:branch" names a branch of that user's repository in the same network (a fork).
		final String[] userBranch = v.str("headRefName").split(":", 2);
		final String head = userBranch[userBranch.length - 1];
		final Repo headRepo = userBranch.length == 1 ? repo : repositories.stream().filter(r -> r.owner.equals(userBranch[0])
				&& ((repo.owner + "/" + repo.name).equals(r.parent) || (r.owner + "/" + r.name).equals(repo.parent))).findFirst().orElse(null);
		if (repo.oid(base) == null || headRepo == null || headRepo.oid(head) == null) {
			throw new GraphQLError("Head sha can't be blank, Base sha can't be blank, Head ref must be a branch");
		}
		// Numbers count only this repository's pull requests, while GitHub numbers issues and pull
		// requests from one shared sequence. There is also no duplicate check, whereas GitHub
		// refuses a second open pull request for the same head and base.
		final int number = 1 + (int) pullRequests.stream().filter(pr -> pr.repo == repo).count();
		final Pr pr = new Pr("PR_" + nextDatabaseId++, repo, number, viewer, v.str("title"), v.str("body"), v.bool("draft"), base, headRepo, head);
		pullRequests.add(pr);
		nodes.put(pr.id, pr);
		return pr;
	}

	/**
	 * The state a review submitted with the event gets.
	 */
	private static String reviewState(String event) {
		return switch (event) {
			case "APPROVE" -> "APPROVED";
			case "REQUEST_CHANGES" -> "CHANGES_REQUESTED";
			case "COMMENT" -> "COMMENTED";
			default -> throw new GraphQLError("A pending review cannot be submitted with the event " + event + ".");
		};
	}

	// ---- lookups ----

	private Repo findRepo(String owner, String name) {
		return repositories.stream().filter(r -> r.owner.equals(owner) && r.name.equals(name)).findFirst()
				.orElseThrow(() -> new GraphQLError("Could not resolve to a Repository with the name '" + owner + "/" + name + "'."));
	}

	private Pr findPr(String id) {
		if (nodes.get(id) instanceof Pr pr) {
			return pr;
		}
		throw new GraphQLError("Could not resolve to a PullRequest with the id of '" + id + "'.");
	}

	private Comment findComment(String id, boolean review) {
		if (nodes.get(id) instanceof Comment comment && (comment.review != null) == review) {
			return comment;
		}
		throw new GraphQLError("Could not resolve to a node with the global id of '" + id + "'");
	}

	private List<Pr> byUpdate(Predicate<Pr> filter) {
		return pullRequests.stream().filter(filter)
				.sorted(Comparator.comparing((Pr pr) -> pr.updatedAt).thenComparing(pr -> pr.number).reversed()).toList();
	}

	private List<Pr> byNumber(Repo repo) {
		return pullRequests.stream().filter(pr -> pr.repo == repo).toList();
	}

	// ---- JSON ----

	private void register(Account account) {
		accounts.put(account.login, account);
		nodes.put(account.id, account);
	}

	private static JsonObject object(String name, Object value) {
		final JsonObject object = new JsonObject();
		if (value instanceof JsonElement element) {
			object.add(name, element);
		} else {
			object.addProperty(name, (String) value);
		}
		return object;
	}

	/**
	 * A connection of the nodes after the cursor "after", as many as "first" asks for.
	 */
	private static JsonObject page(List<JsonElement> all, Vars v) {
		return page(all, v.integer("first"), v.str("after"));
	}

	private static JsonObject page(List<JsonElement> all, int first, String after) {
		final int start = after == null ? 0 : Integer.parseInt(new String(Base64.getDecoder().decode(after), StandardCharsets.UTF_8).substring("cursor:".length()));
		// A negative first gives an empty page and a large one is not capped, whereas GitHub
		// rejects a first outside 1 to 100.
		final int end = Math.min(all.size(), start + Math.max(0, first));
		final JsonArray nodes = new JsonArray();
		all.subList(Math.min(start, end), end).forEach(nodes::add);
		final JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("endCursor", Base64.getEncoder().encodeToString(("cursor:" + end).getBytes(StandardCharsets.UTF_8)));
		pageInfo.addProperty("hasNextPage", end < all.size());
		final JsonObject connection = new JsonObject();
		connection.add("pageInfo", pageInfo);
		connection.add("nodes", nodes);
		connection.addProperty("totalCount", all.size());
		return connection;
	}

	private static JsonObject user(Account account) {
		final JsonObject user = new JsonObject();
		user.addProperty("__typename", account.organization ? "Organization" : "User");
		user.addProperty("id", account.id);
		user.addProperty("login", account.login);
		return user;
	}

	private JsonArray users(List<String> logins, int max) {
		final JsonArray users = new JsonArray();
		logins.stream().limit(max).forEach(login -> users.add(user(accounts.get(login))));
		return users;
	}

	private JsonObject repository(Repo repo) {
		final JsonObject json = new JsonObject();
		json.addProperty("id", repo.id);
		json.addProperty("name", repo.name);
		json.addProperty("url", "https://" + host + "/" + repo.owner + "/" + repo.name);
		json.addProperty("sshUrl", "git@" + host + ":" + repo.owner + "/" + repo.name + ".git");
		json.add("owner", object("login", repo.owner));
		if (repo.parent != null) {
			final String[] parent = repo.parent.split("/", 2);
			final JsonObject parentJson = object("name", parent[1]);
			parentJson.add("owner", object("login", parent[0]));
			json.add("parent", parentJson);
		}
		json.add("defaultBranchRef", repo.oid(repo.defaultBranch) != null ? object("name", repo.defaultBranch) : JsonNull.INSTANCE);
		json.addProperty("hasIssuesEnabled", repo.hasIssuesEnabled);
		return json;
	}

	private JsonObject pullRequest(Pr pr, Vars v, Account viewer) {
		final JsonObject json = new JsonObject();
		json.addProperty("id", pr.id);
		json.addProperty("number", pr.number);
		json.addProperty("title", pr.title);
		json.addProperty("body", pr.body);
		// Instant.toString can give fractional seconds, while GitHub's timestamps are whole-second
		// ISO 8601 in UTC.
		json.addProperty("updatedAt", pr.updatedAt.toString());
		json.addProperty("isDraft", pr.draft);
		json.addProperty("url", "https://" + host + "/" + pr.repo.owner + "/" + pr.repo.name + "/pull/" + pr.number);
		json.addProperty("state", pr.state);
		json.addProperty("headRefName", pr.headRef);
		json.addProperty("headRefOid", pr.headOid);
		json.addProperty("baseRefName", pr.baseRef);
		json.addProperty("baseRefOid", pr.baseOid);
		json.addProperty("viewerDidAuthor", pr.author == viewer);
		json.add("author", user(pr.author));
		json.add("headRepository", repository(pr.headRepo));
		json.add("baseRepository", repository(pr.repo));
		json.add("repository", repository(pr.repo));
		// These are always empty lists here, whatever assignees or review requests GitHub would
		// report.
		json.add("assignees", object("nodes", new JsonArray()));
		json.add("reviewRequests", object("nodes", new JsonArray()));
		final JsonArray reviews = new JsonArray();
		// A pending review is seen only by its author.
		pr.reviews.stream().filter(r -> !r.state.equals("PENDING") || r.author == viewer).limit(v.integer("reviewsMax")).forEach(r -> {
			final JsonObject review = object("state", r.state);
			review.addProperty("viewerDidAuthor", r.author == viewer);
			reviews.add(review);
		});
		json.add("reviews", object("nodes", reviews));
		final JsonObject comments = new JsonObject();
		comments.addProperty("totalCount", pr.comments.size());
		json.add("comments", comments);
		return json;
	}

	private JsonArray comments(Pr pr, int max) {
		final JsonArray comments = new JsonArray();
		pr.comments.stream().limit(max).forEach(c -> comments.add(comment(c)));
		return comments;
	}

	private static JsonObject comment(Comment comment) {
		final JsonObject json = new JsonObject();
		json.addProperty("id", comment.id);
		json.addProperty("databaseId", comment.databaseId);
		json.addProperty("body", comment.body);
		json.addProperty("updatedAt", comment.updatedAt.toString());
		json.add("author", user(comment.author));
		if (comment.review != null) {
			json.addProperty("path", comment.path);
			json.addProperty("position", comment.position);
			json.addProperty("state", comment.review.state.equals("PENDING") ? "PENDING" : "SUBMITTED");
			json.add("pullRequestReview", object("id", comment.review.id));
		}
		return json;
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static List<String> strings(JsonObject o, String name) {
		final List<String> list = new ArrayList<>();
		if (o.has(name)) {
			o.getAsJsonArray(name).forEach(e -> list.add(e.getAsString()));
		}
		return list;
	}

	private static String sha1(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- state ----

	private static final class GraphQLError extends RuntimeException {
		GraphQLError(String message) {
			super(message);
		}
	}

	private record Vars(JsonObject json) {
		String str(String name) {
			return string(json, name);
		}

		int integer(String name) {
			return json.get(name).getAsInt();
		}


		boolean bool(String name) {
			return json.has(name) && json.get(name).getAsBoolean();
		}

		List<String> strings(String name) {
			return json.has(name) && json.get(name).isJsonArray() ? GitHubStandIn.strings(json, name) : null;
		}
	}

	private record Account(String id, String login, boolean organization, List<String> members) {
	}

	private static final class Repo {
		final String id;
		final String owner;
		final String name;
		final List<String> collaborators;
		Map<String, String> branches;
		String defaultBranch;
		boolean hasIssuesEnabled;
		String parent;

		Repo(String id, String owner, String name, List<String> collaborators) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.collaborators = collaborators;
		}

		/**
		 * The commit id of a branch; null when the data names branches and this is none of them.
		 */
		String oid(String branch) {
			return branches == null ? sha1(owner + "/" + name + ":" + branch) : branches.get(branch);
		}
	}

	private static final class Pr {
		final String id;
		final Repo repo;
		final Repo headRepo;
		final int number;
		final Account author;
		final String title;
		final String body;
		final boolean draft;
		final String baseRef;
		final String headRef;
		final String baseOid;
		final String headOid;
		final List<Review> reviews = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
		final List<Comment> reviewComments = new ArrayList<>();
		String state = "OPEN";
		Instant updatedAt = Instant.now();

		Pr(String id, Repo repo, int number, Account author, String title, String body, boolean draft, String baseRef, Repo headRepo, String headRef) {
			this.id = id;
			this.repo = repo;
			this.headRepo = headRepo;
			this.number = number;
			this.author = author;
			this.title = title;
			this.body = body;
			this.draft = draft;
			this.baseRef = baseRef;
			this.headRef = headRef;
			this.baseOid = repo.oid(baseRef);
			this.headOid = headRepo.oid(headRef);
		}

		void touch() {
			updatedAt = Instant.now();
		}

		Review pendingReview(Account account) {
			return reviews.stream().filter(r -> r.author == account && r.state.equals("PENDING")).findFirst().orElse(null);
		}
	}

	private static final class Review {
		final String id;
		final Pr pr;
		final Account author;
		String state = "PENDING";

		Review(String id, Pr pr, Account author) {
			this.id = id;
			this.pr = pr;
			this.author = author;
		}
	}

	private static final class Comment {
		final String id;
		final long databaseId;
		final Account author;
		final Pr pr;
		final Review review;
		String body;
		String path;
		int position;
		Instant updatedAt = Instant.now();

		Comment(String id, long databaseId, Account author, String body, Pr pr, Review review) {
			this.id = id;
			this.databaseId = databaseId;
			this.author = author;
			this.body = body;
			this.pr = pr;
			this.review = review;
		}
	}
}
