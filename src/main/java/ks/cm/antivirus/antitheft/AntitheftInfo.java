/*
 * Mutable holder with a getter and setter per field; nothing is checked, so any field is null
 * until it is set.
 */
package ks.cm.antivirus.antitheft;

/** The anti-theft settings a server command carries. */
public class AntitheftInfo {
    /**
     * Saved by AntitheftDataStore under the key "password", exactly as given.
     */
    private String password;
    private String email;
    private String tel;
    private String token;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
