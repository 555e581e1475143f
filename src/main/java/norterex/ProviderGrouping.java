package norterex;

public class ProviderGrouping {
}
