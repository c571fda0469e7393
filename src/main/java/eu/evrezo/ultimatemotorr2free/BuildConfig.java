package eu.evrezo.ultimatemotorr2free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
