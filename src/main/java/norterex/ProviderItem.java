/*
 * Menu action for the provider-choice menu. It is either a disabled header, 'Multiple Providers'
 * or 'No Providers', with no configuration, or an entry for one provider configuration that calls
 * the owner's selectProvider when activated.
 */
package norterex;

public class ProviderItem extends MenuAction {
  private final HostingProviderBase owner;
  private final ProviderConfig selected;
  private final boolean forceRefresh;

  public static ProviderItem multipleProviders(HostingProviderBase owner) {
    return new ProviderItem(owner, "Multiple Providers", true);
  }

  public static ProviderItem noProviders(HostingProviderBase owner) {
    return new ProviderItem(owner, "No Providers", true);
  }

  private ProviderItem(HostingProviderBase owner, String name, boolean disabled) {
    super(name);
    this.setEnabled(true);
    this.setVisible(true);
    this.setDisabled(disabled);
    this.owner = owner;
    this.selected = null;
    this.forceRefresh = false;
  }

  /**
   * The label gets ' (conflict)' only when the entry is both disabled and marked.
   */
  public ProviderItem(
      HostingProviderBase owner,
      boolean disabled,
      boolean markConflict,
      ProviderConfig selected,
      boolean forceRefresh) {
    super(selected.getAssignment().getProvider().getName());
    this.setEnabled(true);
    this.setVisible(true);
    this.setDisabled(disabled);
    this.forceRefresh = forceRefresh;
    if (disabled && markConflict) {
      this.setLabel(selected.getAssignment().getProvider().getName() + " (conflict)");
    }

    this.owner = owner;
    this.selected = selected;
  }

  @Override
  protected void onActivate() {
    // forceRefresh chooses between plain assignment and the rewrite of all specs in
    // selectProvider.
    this.owner.selectProvider(this.selected, this.forceRefresh);
  }
}
