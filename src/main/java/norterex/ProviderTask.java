package norterex;

public class ProviderTask {
}
