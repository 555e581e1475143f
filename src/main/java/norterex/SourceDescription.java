package norterex;

public class SourceDescription {
}
