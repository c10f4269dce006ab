package configSync;

public interface UserIdCallback {
    void onUserIdChanged(long id, String state);
}
