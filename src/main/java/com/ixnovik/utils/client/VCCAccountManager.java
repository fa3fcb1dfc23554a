/*
 * Reads and writes the VCC server settings and user credentials through Prefs, and bundles a
 * snapshot of them into an immutable VCCAccountManager. Each static helper builds a fresh Prefs
 * from the given Context, so a getter sees whatever an earlier save() stored. getAccountManager
 * assembles the current snapshot, and isRefreshRequired compares that snapshot with
 * ClientFactory.CURRENT_SETTINGS through equals.
 */
package com.ixnovik.utils.client;

import android.content.Context;

import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * VCCAccountManager class represents an account Manager for VCC Layer
 */
public class VCCAccountManager
{
    public final ServerSettings serverSettings;

    public final UserAccount userAccount;

    public final boolean showAllPrograms;

    /**
     * Constructs a Account Manager for VCC with the specified VCC Environment and UserAccount.
     */
    public VCCAccountManager(ServerSettings serverSettings, UserAccount userAccount, boolean showAllPrograms)
    {
        this.serverSettings = serverSettings;
        this.userAccount = userAccount;
        this.showAllPrograms = showAllPrograms;
    }

    /**
     * Builds ServerSettings from four stored values: host, domain, scheme and the web SSO value.
     */
    public static ServerSettings getSettings(Context context)
    {
        Prefs prefs = new Prefs(context);

        return new ServerSettings(prefs.getVCCHost(), prefs.getVCCDomain(), prefs.getPrefScheme(),
                prefs.getWebSSO());
    }

    public static UserAccount getUserAccount(Context context)
    {
        Prefs prefs = new Prefs(context);

        return new UserAccount(prefs.getUserName(), prefs.getPassword());
    }

    /**
     * save() is called last, after both setters, so username and password are stored together.
     */
    public static void saveUserAccount(Context context, UserAccount userAccount)
    {
        Prefs prefs = new Prefs(context);

        prefs.setUserName(userAccount.username);
        prefs.setPassword(userAccount.password);

        prefs.save();
    }

    /**
     * Writes host, domain and scheme only; the web SSO value that getSettings reads is left as
     * stored.
     */
    public static void saveServerSettings(Context context, ServerSettings serverSettings)
    {
        Prefs prefs = new Prefs(context);

        prefs.setVCCHost(serverSettings.vccHost);
        prefs.setVCCDomain(serverSettings.vccDomain);
        prefs.setHTTPScheme(serverSettings.scheme);

        prefs.save();

    }

    /**
     * Blanks the username and the value under Prefs.PREF_KEY_PWD, sets the SSO web cookie to null,
     * then saves.
     */
    public static void clearUserAccount(Context context)
    {
        Prefs prefs = new Prefs(context);

        prefs.setUserName("");
        prefs.setValue(Prefs.PREF_KEY_PWD, "");
        prefs.setSSOWebCookie(null);

        prefs.save();
    }

    /**
     * getSettings and getUserAccount each open their own Prefs; this one reads only the
     * show-all-programs flag.
     */
    public static VCCAccountManager getAccountManager(Context context)
    {
        Prefs prefs = new Prefs(context);
        return new VCCAccountManager(getSettings(context), getUserAccount(context),
                prefs.isShowAllPrograms());
    }

    /**
     * Returns false whenever ClientFactory.CURRENT_SETTINGS is null, so with no current client
     * there is nothing to refresh; otherwise it reloads the stored snapshot, logs both, and
     * returns true only if equals reports a difference.
     */
    public static boolean isRefreshRequired(Context context)
    {

        boolean changed = false;

        if (ClientFactory.CURRENT_SETTINGS != null)
        {
            QumuCommonsLogger.infoLog("========ClientFactory.CURRENT_SETTINGS======>",
                    "" + ClientFactory.CURRENT_SETTINGS.serverSettings.toString());
            QumuCommonsLogger.infoLog("========ClientFactory.CURRENT_SETTINGS======>",
                    "" + ClientFactory.CURRENT_SETTINGS.userAccount.toString());
            VCCAccountManager newSettings = VCCAccountManager.getAccountManager(context);
            QumuCommonsLogger.infoLog("========newSettings=====>",
                    "" + newSettings.serverSettings.toString());
            QumuCommonsLogger.infoLog("========newSettings=====>",
                    "" + newSettings.userAccount.toString());
            // The difference is judged by equals below, which reads serverSettings and
            // showAllPrograms.
            if (!newSettings.equals(ClientFactory.CURRENT_SETTINGS))
            {
                changed = true;
                QumuCommonsLogger.infoLog("====>", "=====Settings Changed====");
            }
        }
        return changed;
    }

    /**
     * Combines the three fields with the usual multiply-by-31 scheme, where a null field
     * contributes 0.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((serverSettings == null) ? 0 : serverSettings.hashCode());
        result = prime * result + (showAllPrograms ? 1231 : 1237);
        result = prime * result + ((userAccount == null) ? 0 : userAccount.hashCode());
        return result;
    }

    /**
     * Two managers are equal when their serverSettings are both null or equal and their
     * showAllPrograms flags match; the getClass check means a subclass instance never equals this
     * class. userAccount is not read here.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        VCCAccountManager other = (VCCAccountManager) obj;
        if (serverSettings == null)
        {
            if (other.serverSettings != null)
            {
                return false;
            }
        }
        else
        if (!serverSettings.equals(other.serverSettings))
        {
            return false;
        }
        if (showAllPrograms != other.showAllPrograms)
        {
            return false;
        }
        return true;
    }

}
