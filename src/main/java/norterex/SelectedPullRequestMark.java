package norterex;

public class SelectedPullRequestMark {
}
