package norterex;

public class Product {
}
