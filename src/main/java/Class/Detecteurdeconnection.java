/*
 * Asks the system connectivity service on every call whether an active network exists and reports
 * itself connected. Nothing is cached between calls.
 */
package Class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. Screens ask it before each request.
 */
public class Detecteurdeconnection {
    private Context context;

    public Detecteurdeconnection(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null active network means none is up, and that counts as not connected.
        return info != null && info.isConnected();
    }
}
