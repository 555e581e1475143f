package norterex;

public class UserInfo {
}
