/*
 * Starts SPLat on the `FooVariables` singleton, passing the command-line arguments through.
 */
package sample;

import splat.SPLat;

public class Main {

	public static void main(String[] args) throws Exception {
		SPLat splat1 = new SPLat(FooVariables.getSingleton());
		splat1.run(args);
	}
}
