package norterex;

public class UpdateMode {
}
