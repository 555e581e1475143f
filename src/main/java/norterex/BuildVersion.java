package norterex;

public class BuildVersion {
}
