/*
 * Holds the C2D_MESSAGE permission name string as a nested constant.
 */
package fr.dalravik;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.weekendgames.Abalone.permission.C2D_MESSAGE"; 
	}
}
