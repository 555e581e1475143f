package norterex;

public class ProviderOptions {
}
