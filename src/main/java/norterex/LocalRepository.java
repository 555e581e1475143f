package norterex;

public class LocalRepository {
}
