package solrinor.com.heartscanner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
