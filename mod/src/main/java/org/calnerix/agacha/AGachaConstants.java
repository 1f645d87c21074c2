/*
 * Holds the shared mod identifier string; the private constructor blocks instantiation.
 */
package org.calnerix.agacha;

public final class AGachaConstants {
	public static final String MOD_ID = "exampledev";

	private AGachaConstants() {
	}
}
