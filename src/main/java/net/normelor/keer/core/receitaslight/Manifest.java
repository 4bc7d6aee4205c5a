/*
 * Holds as a constant the name of the app's own cloud-to-device message permission.
 */
package net.normelor.keer.core.receitaslight;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="net.normelor.keer.core.receitaslight.permission.C2D_MESSAGE";
  }
}
