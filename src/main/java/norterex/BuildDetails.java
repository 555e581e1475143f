package norterex;

public class BuildDetails {
}
