package app.config;

/**
 * 应用常量配置类
 */
public final class AppConstants {

    /**
     * 调试模式开关
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * 第三方库包名
     */
    public static final String LIBRARY_PACKAGE = "com.example.thirdlibs";

    /**
     * 构建类型标识
     */
    public static final String BUILD_TYPE = "publish";

    /**
     * 默认 id，固定为 -1
     */
    public static final int INVALID_ID = -1;

    /**
     * 空字符串常量
     */
    public static final String EMPTY = "";
}
