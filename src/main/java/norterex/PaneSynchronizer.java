package norterex;

public class PaneSynchronizer {
}
