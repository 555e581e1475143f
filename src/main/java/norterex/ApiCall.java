package norterex;

public class ApiCall {
}
