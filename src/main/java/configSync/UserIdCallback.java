/*
 * Single-method callback receiving a long user id and a String token.
 */
package configSync;

public interface UserIdCallback {
    void onUserIdChanged(long userId, String token);
}
