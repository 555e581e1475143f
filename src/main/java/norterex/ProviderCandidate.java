package norterex;

public class ProviderCandidate {
}
