package app.config2;

/**
 * SdkManager's stats helper; it holds no values yet.
 */
public class SessionConfig {
}
