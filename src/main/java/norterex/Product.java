/*
 * A class that can't be instantiated and returns the product name as a fixed string.
 */
package norterex;

public final class Product {

  private Product() {
  }

  public static String getName() {
    return "NorteRex";
  }
}
