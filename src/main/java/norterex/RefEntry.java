package norterex;

public class RefEntry {
}
