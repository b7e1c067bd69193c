package com.jalranex.boldapp.api.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson reads and writes fields directly and ignores every getter, setter and constructor, so
 * JSON keys are the field names and unknown keys are dropped. Every field takes part, including
 * password and hasChangedSession.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(creatorVisibility = JsonAutoDetect.Visibility.NONE, fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class User {
    private String user;
    private String password;
    private String deviceID;
    private String casetype;
    private String client;
    private String url;
    private String localeDir;
    private String session;
    private String clientCode;
    /**
     * Numeric keys missing from the JSON leave these ints at 0.
     */
    private int workerID;
    private String workerName;
    private String fullName;
    private String basePhotoURL;
    private String namePhoto;
    private int rolType;
    /**
     * Pins the key to "URLPortal" exactly, whatever the field is called. The constructor receives
     * this value as urlPortal.
     */
    @JsonProperty("URLPortal")
    private String URLPortal;
    private int userID;
    private String userName;
    private int userType;
    private String versionNumber;

    /**
     * Jackson builds instances through this no-argument constructor because creator detection is
     * switched off above. All fields start null, zero or false.
     */
    public User() {
    }

    /**
     * Parameter order differs from field order, and client, casetype and versionNumber come last.
     * Many neighbouring parameters are Strings, so a swapped argument still compiles.
     * hasChangedSession is not set here and stays false.
     */
    public User(String user, String password, String deviceID, String clientCode, String url, String localeDir, String session, int workerID, String workerName, String fullName, int rolType, int userID, String userName, int userType, String basePhotoURL, String namePhoto,String urlPortal,String client, String casetype,String versionNumber) {
        this.client = client;
        this.casetype = casetype;
        this.user = user;
        this.password = password;
        this.deviceID = deviceID;
        this.clientCode = clientCode;
        this.url = url;
        this.localeDir = localeDir;
        this.session = session;
        this.workerID = workerID;
        this.workerName = workerName;
        this.fullName = fullName;
        this.rolType = rolType;
        this.userID = userID;
        this.userName = userName;
        this.userType = userType;
        this.basePhotoURL = basePhotoURL;
        this.namePhoto = namePhoto;
        this.URLPortal = urlPortal;
        this.versionNumber=versionNumber;
    }

    /**
     * This is not a constructor parameter and starts false under both constructors. It is still
     * read and written as JSON because all fields are visible to Jackson.
     */
    private boolean hasChangedSession = false;

    public boolean getHasChangedSession() {
        return hasChangedSession;
    }

    public void setHasChangedSession(boolean hasChangedSession) {
        this.hasChangedSession = hasChangedSession;
    }
    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the deviceID
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * @param deviceID the deviceID to set
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }


    /**
     * @return the clientCode
     */
    public String getClientCode() {
        return clientCode;
    }

    /**
     * @param clientCode the clientCode to set
     */
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    /**
     * @return the client
     */
    public String getclient() {
        return client;
    }

    /**
     * @param client the client to set
     */
    public void setclient(String client) {
        this.client = client;
    }

    /**
     * Lowercase accessor names like this one and getclient do not change the JSON keys, because
     * getters are not detected. The keys stay "casetype" and "client".
     */
    public String getcaseType() {
        return casetype;
    }

    public void setcaseType(String casetype) {
        this.casetype = casetype;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the localeDir
     */
    public String getLocaleDir() {
        return localeDir;
    }

    /**
     * @param localeDir the localeDir to set
     */
    public void setLocaleDir(String localeDir) {
        this.localeDir = localeDir;
    }

    /**
     * @return the session
     */
    public String getSession() {
        return session;
    }

    /**
     * @param session the session to set
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * @return the workerID
     */
    public int getWorkerID() {
        return workerID;
    }

    /**
     * @param workerID the workerID to set
     */
    public void setWorkerID(int workerID) {
        this.workerID = workerID;
    }

    /**
     * @return the workerName
     */
    public String getWorkerName() {
        return workerName;
    }

    /**
     * @param workerName the workerName to set
     */
    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getRolType() {
        return rolType;
    }

    public void setRolType(int rolType) {
        this.rolType = rolType;
    }

    /**
     * @return the userID
     */
    public int getUserID() {
        return userID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the userType
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @param userType the userType to set
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getBasePhotoURL() {
        return basePhotoURL;
    }

    public void setBasePhotoURL(String basePhotoURL) {
        this.basePhotoURL = basePhotoURL;
    }

    public String getNamePhoto() {
        return namePhoto;
    }

    public void setNamePhoto(String namePhoto) {
        this.namePhoto = namePhoto;
    }

    public String getURLPortal() {
        return URLPortal;
    }

    public void setURLPortal(String URLPortal) {
        this.URLPortal = URLPortal;
    }
    /**
     * @return the versionNumber
     */
    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * @param versionNumber the versionNumber to set
     */
    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
