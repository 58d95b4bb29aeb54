package br.com.rennovel.aplicativo.camara;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
