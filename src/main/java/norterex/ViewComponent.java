package norterex;

public class ViewComponent {
}
