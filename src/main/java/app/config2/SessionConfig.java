package app.config2;

/**
 * SdkManager's stats helper; it holds no values.
 */
public class SessionConfig {
}
