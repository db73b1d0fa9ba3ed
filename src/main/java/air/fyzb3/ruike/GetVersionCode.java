/*
 * Prints the fixed version string 3.3.2 to standard output.
 */
package air.fyzb3.ruike;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("3.3.2");
	}
}
