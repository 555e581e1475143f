package norterex;

public class ApiException {
}
