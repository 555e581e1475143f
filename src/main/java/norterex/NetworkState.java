package norterex;

/**
 * Whether the client may go online.
 */
public class NetworkState {
  private volatile boolean online = true;

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }
}
