package dayday.cs.com.baidu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
