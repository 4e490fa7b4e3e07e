/*
 * Settings are loaded once, while the class initializes, into one Properties object that every
 * getter reads; after that only System properties can change what a getter returns. Each typed
 * getter goes through getString, so the override applies to strings, ints and booleans alike. Ints
 * come back as 0 and booleans as false when neither source has the key.
 */
package org.apache.juddi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The registry's settings, read from registry.properties on the class path. A Java system
 * property of the same key overrides a value of the file; it is read at each call.
 */
public class Config {
    private static final String SETTINGS_FILE = "/registry.properties";
    private static final Properties settings = new Properties();

    static {
        // The leading slash makes the lookup absolute from the class-path root, not relative to
        // this class's package.
        InputStream in = Config.class.getResourceAsStream(SETTINGS_FILE);
        // A missing file is not an error: the Properties stay empty, and every value must then
        // come from System properties.
        if (in != null) {
            try {
                // The inner try closes the stream whether or not load fails; the outer catch turns
                // an IOException from either call into a class-initialization failure.
                try {
                    settings.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // After this the class cannot be initialized, so later uses of Config in the JVM
                // fail with NoClassDefFoundError.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private Config() {
    }

    private static String getString(String key) {
        // The file's value, possibly null, is only the default; a System property set at any time
        // wins on the next call.
        return System.getProperty(key, settings.getProperty(key));
    }

    private static int getInt(String key) {
        String value = getString(key);
        // Whitespace is trimmed, so " 2 " gives 2; an unset key gives 0, and a non-numeric value
        // throws NumberFormatException to the caller.
        return (value == null) ? 0 : Integer.parseInt(value.trim());
    }

    public static String getLdapURL() {
        return getString("ldap.url");
    }

    public static String getLdapBaseContext() {
        return getString("ldap.baseContext");
    }

    public static String getLdapUserContext() {
        return getString("ldap.userContext");
    }

    public static String getLdapServerType() {
        return getString("ldap.serverType");
    }

    public static boolean getUseLdapTransaction() {
        // Boolean.valueOf is true only for "true" in any letter case; an unset key or any other
        // text gives false.
        return Boolean.valueOf(getString("ldap.useTransaction")).booleanValue();
    }

    public static int getMaxLdapSessions() {
        return getInt("ldap.maxSessions");
    }

    public static String getOperator() {
        return getString("operator");
    }

    public static int getMaxRowsLimit() {
        // Read afresh on every call, so a find.maxRows System property set at runtime applies to
        // the next find.
        return getInt("find.maxRows");
    }

    public static int getMaxBusinessEntitiesPerUser() {
        return getInt("quota.businessEntitiesPerUser");
    }

    public static int getMaxBusinessServicesPerBusiness() {
        return getInt("quota.businessServicesPerBusiness");
    }

    public static int getMaxBindingTemplatesPerService() {
        return getInt("quota.bindingTemplatesPerService");
    }

    public static int getMaxTmodelsPerUser() {
        return getInt("quota.tModelsPerUser");
    }
}
