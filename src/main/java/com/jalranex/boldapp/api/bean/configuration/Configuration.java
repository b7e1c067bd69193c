/*
 * Carries one set of app settings (server address, case type, colors, images and two feature
 * flags), either read from received JSON by Jackson or built in full through the long constructor.
 * When Jackson reads it, the no-arg constructor runs first so the field initializers set the flag
 * defaults, and setters then overwrite only the properties present in the JSON.
 */
package com.jalranex.boldapp.api.bean.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra properties in the received JSON are ignored, so reading does not fail when the JSON
 * carries fields this class lacks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Configuration {
    @JsonProperty("GUID")//mapeo directo con el JSON recibido
    private String GUID;
    private String serverURL;
    private String client;
    private String casetype;
    private String description;
    private String bgColor;
    private String navColor;
    private String loginImage;
    private String menuImage;
    private String menuImageDown;
    /**
     * A JSON document that omits showPermissions leaves it true, while a missing showInterchanges
     * stays false; an explicit false in the JSON still overrides the true default.
     */
    private boolean showInterchanges = false;
    private boolean showPermissions = true;

    public Configuration() {
    }

    /**
     * Every field is set here, both flags included, so the initializer defaults play no part; the
     * three image strings come right before the two booleans.
     */
    public Configuration(String GUID, String serverURL, String client, String casetype, String description, String bgColor,
                         String navColor, String loginImage, String menuImage, String menuImageDown,boolean showInterchanges, boolean showPermissions) {
        this.GUID = GUID;
        this.serverURL = serverURL;
        this.client = client;
        this.casetype = casetype;
        this.description = description;
        this.bgColor = bgColor;
        this.navColor = navColor;
        this.loginImage = loginImage;
        this.menuImage = menuImage;
        this.menuImageDown = menuImageDown;
        this.showInterchanges = showInterchanges;
        this.showPermissions = showPermissions;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    /**
     * The getter name gives the JSON property casetype, all in lower case.
     */
    public String getCasetype() {
        return casetype;
    }

    public void setCasetype(String casetype) {
        this.casetype = casetype;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getLoginImage() {
        return loginImage;
    }

    public void setLoginImage(String loginImage) {
        this.loginImage = loginImage;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuImageDown() {
        return menuImageDown;
    }

    public void setMenuImageDown(String menuImageDown) {
        this.menuImageDown = menuImageDown;
    }

    public boolean isShowInterchanges() {
        return showInterchanges;
    }

    public void setShowInterchanges(boolean showInterchanges) {
        this.showInterchanges = showInterchanges;
    }

    /**
     * The is prefix makes Jackson read and write this flag under the name showPermissions.
     */
    public boolean isShowPermissions() {
        return showPermissions;
    }

    public void setShowPermissions(boolean showPermissions) {
        this.showPermissions = showPermissions;
    }
}
