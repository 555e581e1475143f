package norterex;

public class LoadException {
}
