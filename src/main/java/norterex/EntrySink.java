package norterex;

public class EntrySink {
}
