package norterex;

public class LoadProgress {
}
