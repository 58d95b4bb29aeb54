/*
 * Exposes the name of the app's custom maps receive permission as a constant.
 */
package br.com.rennovel.aplicativo.camara;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "br.com.rennovel.app.camara.permission.MAPS_RECEIVE";
  }
}
