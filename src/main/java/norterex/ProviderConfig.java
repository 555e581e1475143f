package norterex;

public class ProviderConfig {
}
