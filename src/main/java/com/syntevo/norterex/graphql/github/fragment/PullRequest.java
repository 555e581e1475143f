/*
 * Gson target for the PullRequest fragment: field names mirror the selected JSON keys, so Gson
 * fills the private fields by name and the getters hand them out. Nested spreads are modeled as
 * subclasses of the spread fragment's class whose getter returns the object itself, and each
 * connection holds only its nodes list. There are no setters.
 */
package com.syntevo.norterex.graphql.github.fragment;

import com.syntevo.norterex.graphql.github.type.PullRequestReviewState;
import com.syntevo.norterex.graphql.github.type.PullRequestState;

import java.util.List;

/**
 * GraphQL fragment {@code PullRequest} on PullRequest; {@link com.syntevo.norterex.graphql.github.SgGitHubClient#PULL_REQUEST_FRAGMENT}
 * holds its text.
 */
public class PullRequest {
	private String id;
	private long number;
	private String title;
	private String body;
	private String updatedAt;
	private boolean isDraft;
	private String url;
	private PullRequestState state;
	private String headRefName;
	private String headRefOid;
	private String baseRefName;
	private String baseRefOid;
	private boolean viewerDidAuthor;
	/**
	 * Within this file, Author means the nested PullRequest.Author, which shadows the package's
	 * fragment class of the same name.
	 */
	private Author author;
	private Repository headRepository;
	private Repository baseRepository;
	private Repository repository;
	/**
	 * Gson takes the element type from the generic field declaration, so the nodes become Assignee
	 * objects.
	 */
	private Connection<Assignee> assignees;
	private Connection<ReviewRequest> reviewRequests;
	private Connection<Review> reviews;

	public String getId() {
		return id;
	}

	public long getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public Object getUpdatedAt() {
		return updatedAt;
	}

	public boolean isDraft() {
		return isDraft;
	}

	public Object getUrl() {
		return url;
	}

	public PullRequestState getState() {
		return state;
	}

	public String getHeadRefName() {
		return headRefName;
	}

	public Object getHeadRefOid() {
		return headRefOid;
	}

	public String getBaseRefName() {
		return baseRefName;
	}

	public Object getBaseRefOid() {
		return baseRefOid;
	}

	public boolean getViewerDidAuthor() {
		return viewerDidAuthor;
	}

	public Author getAuthor() {
		return author;
	}

	public Repository getHeadRepository() {
		return headRepository;
	}

	public Repository getBaseRepository() {
		return baseRepository;
	}

	public Repository getRepository() {
		return repository;
	}

	public Connection<Assignee> getAssignees() {
		return assignees;
	}

	public Connection<ReviewRequest> getReviewRequests() {
		return reviewRequests;
	}

	public Connection<Review> getReviews() {
		return reviews;
	}

	/**
	 * The subclass lets Gson fill the spread's login and id in place; getPullRequestAuthor hands
	 * back the same object typed as the fragment class.
	 */
	public static class Author extends PullRequestAuthor {
		public PullRequestAuthor getPullRequestAuthor() {
			return this;
		}
	}

	public static class Repository extends PullRequestRepository {
		public PullRequestRepository getPullRequestRepository() {
			return this;
		}
	}

	public static class Connection<T> {
		private List<T> nodes;

		public List<T> getNodes() {
			return nodes;
		}
	}

	public static class Assignee extends User {
		public User getUser() {
			return this;
		}
	}

	public static class ReviewRequest {
		private RequestedReviewer requestedReviewer;

		public RequestedReviewer getRequestedReviewer() {
			return requestedReviewer;
		}
	}

	/**
	 * A user or a team; only a user has a login.
	 */
	public static class RequestedReviewer extends User {
		/**
		 * Filled from the __typename the fragment selects. For example, "Team" makes getUser
		 * return null, while "User" returns this object.
		 */
		private String __typename;

		public User getUser() {
			return "User".equals(__typename) ? this : null;
		}
	}

	public static class Review {
		private PullRequestReviewState state;
		private boolean viewerDidAuthor;

		public PullRequestReviewState getState() {
			return state;
		}

		public boolean getViewerDidAuthor() {
			return viewerDidAuthor;
		}
	}
}
