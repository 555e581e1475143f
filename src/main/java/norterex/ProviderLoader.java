package norterex;

public class ProviderLoader {
}
