/*
 * Holds a login token, a login media type string and an openid, each read and written through a
 * plain getter and setter; all three stay null until set, and nothing here validates them.
 */
package com.tortavan.app.vo;

public class OAuthInfoVO extends BaseVO{
    private String token;
    private String login_mediatype;
    private String openid;
    
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getLogin_mediatype() {
        return login_mediatype;
    }
    public void setLogin_mediatype(String login_mediatype) {
        this.login_mediatype = login_mediatype;
    }
    public String getOpenid() {
        return openid;
    }
    public void setOpenid(String openid) {
        this.openid = openid;
    }
    
    

}
