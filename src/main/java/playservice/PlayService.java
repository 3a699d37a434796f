/*
 * Declares the account operations; their results arrive asynchronously through the registered
 * ResultCallback.
 */
package playservice;

public interface PlayService {
    public void loginWithAndroidDeviceId();
    public void setDisplayName(String name);
    public String getDisplayName();
    public void setCallback(ResultCallback callback);
}
