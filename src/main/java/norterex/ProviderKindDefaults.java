package norterex;

public class ProviderKindDefaults {
}
