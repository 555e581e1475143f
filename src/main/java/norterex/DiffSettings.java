package norterex;

/**
 * Diff settings of a compare pane.
 */
public class DiffSettings {
  private Granularity granularity = Granularity.WORDS;

  public Granularity getGranularity() {
    return granularity;
  }

  public void setGranularity(Granularity granularity) {
    this.granularity = granularity;
  }
}
