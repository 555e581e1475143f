package norterex;

public class ConfigException {
}
