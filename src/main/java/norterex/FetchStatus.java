package norterex;

public class FetchStatus {
}
