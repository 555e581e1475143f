package norterex;

public class ProviderAssignments {
}
