/*
 * Refreshes a panel after each comparison: highlights, then a pending reveal or restored scroll
 * state, an optional focus on the first change, and finally navigation and actions.
 */
package norterex;

class CompareCompletionListener implements CompareListener {
  final TextComparePanel owner;

  CompareCompletionListener(final TextComparePanel owner) {
    this.owner = owner;
  }

  @Override
  public void compareDone(final CompareOutcome outcome, final boolean success) {
    this.owner.leftPane.getHighlights().update();
    this.owner.rightPane.getHighlights().update();
    this.owner.updateHighlights();
    // A successful compare with a pending reveal shows it while the viewer is visible, passing
    // whether focus is not pending; otherwise it stays pending with revealDeferred set, and any
    // other outcome restores the saved scroll state.
    if (success && this.owner.pendingReveal != null) {
      if (this.owner.viewer.getControl().isVisible()) {
        this.owner.pendingReveal.reveal(this.owner, !this.owner.focusPending);
        this.owner.pendingReveal = null;
        this.owner.revealDeferred = false;
      }
      else {
        this.owner.revealDeferred = true;
      }
    }
    else {
      this.owner.scrollSync.restore(this.owner.getScrollState());
    }

    if (this.owner.focusPending) {
      // Only the left pane's granularity is read: CHARACTERS focuses the left pane, anything else
      // the right.
      if (this.owner.leftPane.getDiffSettings().getGranularity() == Granularity.CHARACTERS) {
        this.owner.leftPane.focusFirstChange();
      }
      else {
        this.owner.rightPane.focusFirstChange();
      }

      this.owner.focusPending = false;
    }

    this.owner.changeNavigator.reset();
    this.owner.updateNavigation();
    this.owner.updateActions();
  }
}
