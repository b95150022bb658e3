/*
 * Wraps the app's default SharedPreferences file as a store of string values: the current page and
 * its text, the user's id, name, login and password, a contact, rating data, notification values,
 * a token and a course id for feedback. Each setter writes one fixed key and each getter reads the
 * same key back, returning an empty string when the key was never written or after destroysession.
 * Several instances share one store, because every Session built from the same app context opens
 * the same default preferences file.
 */
package Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    /**
     * The app's default preferences file, opened once in the constructor and used by every setter
     * and getter.
     */
    private SharedPreferences prefs;

    public Session(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    /**
     * Removes every key in the default preferences file, including keys written outside this
     * class, and commits synchronously so a following read already sees empty strings.
     */
    public void destroysession() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void setPageActuel(String nompage) {
        // Every setter commits synchronously instead of applying in the background, so the value
        // can be read back right away, even from another Session instance.
        prefs.edit().putString("pagename", nompage).commit();
    }

    public String getPageActuel() {
        // Every getter returns an empty string, never null, when the key is absent, so callers can
        // compare the result without a null check.
        String nompage = prefs.getString("pagename", "");
        return nompage;
    }

    public void setTextPage(String text) {
        prefs.edit().putString("textpage", text).commit();
    }

    public String getTextPage() {
        String text = prefs.getString("textpage", "");
        return text;
    }

    public void setIdUser(String id) {
        prefs.edit().putString("iduser", id).commit();
    }

    public String getnomUser() {
        String id = prefs.getString("nomUser", "");
        return id;
    }
    public void setnomUser(String nomuser) {
        prefs.edit().putString("nomUser", nomuser).commit();
    }
    public String getIdUser() {
        String id = prefs.getString("iduser", "");
        return id;
    }
    public void setLoginUser(String username) {
        prefs.edit().putString("loginuser", username).commit();
    }

    public String getLoginUser() {
        String username = prefs.getString("loginuser", "");
        return username;
    }

    public void setPassUser(String password) {
        prefs.edit().putString("passuser", password).commit();
    }

    public String getPassUser() {
        String password = prefs.getString("passuser", "");
        return password;
    }
    public void setContact(String contact) {
        prefs.edit().putString("contact", contact).commit();
    }

    public String getContact() {
        String contact = prefs.getString("contact", "");
        return contact;
    }

    public void setRatingdata(String ratingdata) {
        prefs.edit().putString("ratingData", ratingdata).commit();
    }

    public String getRatingdata() {
        String ratingdata = prefs.getString("ratingData", "");
        return ratingdata;
    }

    public void setdateNotif(String dateNotif) {
        prefs.edit().putString("dateNotif", dateNotif).commit();
    }

    public String getdateNotif() {
        String dateNotif = prefs.getString("dateNotif", "");
        return dateNotif;
    }
    public void setNotif(String Notifdata) {
        prefs.edit().putString("Notif", Notifdata).commit();
    }

    public String getNotif() {
        String Notifdata = prefs.getString("Notif", "");
        return Notifdata;
    }

    /**
     * The count is stored as text, so callers must parse it themselves, and an unset count reads
     * back as an empty string rather than zero.
     */
    public void setnbNotif(String Notifdata) {
        prefs.edit().putString("nbNotif", Notifdata).commit();
    }

    public String getnbNotif() {
        String Notifdata = prefs.getString("nbNotif", "");
        return Notifdata;
    }
    public void setisNotif(String Notifdata) {
        prefs.edit().putString("isNotif", Notifdata).commit();
    }

    public String getisNotif() {
        String Notifdata = prefs.getString("isNotif", "");
        return Notifdata;
    }

    public void setToken(String Tokendata) {
        prefs.edit().putString("token", Tokendata).commit();
    }

    public String getToken() {
        String Tokendata = prefs.getString("token", "");
        return Tokendata;
    }
    public void setIdCourseFeedBack(String ID) {
        prefs.edit().putString("IdCourseFeedBack", ID).commit();
    }

    public String getIdCourseFeedBack() {
        String ID = prefs.getString("IdCourseFeedBack", "");
        return ID;
    }
}
