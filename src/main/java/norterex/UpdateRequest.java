package norterex;

public class UpdateRequest {
}
