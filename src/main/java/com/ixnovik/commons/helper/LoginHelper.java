/*
 * Opens the login screen that matches the stored login type and sends its result back to the
 * calling activity under REQUEST_CODE_LOGIN. The helper keeps only the context given at
 * construction, and uses it both to look up the user details manager and to start the screen.
 */
package com.ixnovik.commons.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.activity.LoginActivity;
import com.ixnovik.utils.activity.SSOLoginActivity;
import com.ixnovik.utils.client.ClientFactory;

public class LoginHelper implements CodeConstants,IQumuConstants {

	//Context for user detail manager
	
    private Context ctx;
    
    /**
     * ctx must be an Activity for displayLoginView to work, since it is cast to Activity to start
     * the login screen.
     */
    public LoginHelper(Context ctx) {
    	this.ctx = ctx;
    }
    

    
	    /**
	     * calls the login activity or the sso activity.
	     * 
	     * @param  loginFlag activity to return to after successful login.
	     */
	    public void displayLoginView(int loginFlag) {
	        Intent intent;

	        QUUserDetailsManager userDetailsMgr = QUUserDetailsManager.getInstance(ctx);
	        
	        // Regular and IIS single sign-on logins share the native login screen, web view
	        // sign-on takes its own path, and any other login type starts nothing.
	        if ((userDetailsMgr.getLoginType() == LOGIN_REGULAR) || (userDetailsMgr.getLoginType() == LOGIN_SSO_IIS)) {
	        	intent = new Intent(ctx, LoginActivity.class);

	            intent.putExtra("fromActivity", loginFlag);

	    		((Activity)ctx).startActivityForResult(intent, REQUEST_CODE_LOGIN);
	    		
	        } else if (userDetailsMgr.getLoginType() == LOGIN_SSO_WEBVIEW) {
	        	// The cached user, access token and cookies are cleared before the web view opens,
	        	// so the sign-on starts fresh instead of reusing the old session.
	        	ClientFactory.userDTO = null;
	        	// A failure to reset the token is only printed, so the cookies are still cleared
	        	// and the sign-on screen still opens.
	        	try {
		        	QUUserDetailsManager.getInstance(ctx).getOAuthParams().getOAuth2Client().resetAccessToken();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	
	        	AbstractHttpClientCreator.setCookies(null);
	        	// call sso login in a web view
	        	intent = new Intent(ctx, SSOLoginActivity.class);
	            intent.putExtra("ssoUrl", ClientFactory.SSO_URL);
	    		((Activity)ctx).startActivityForResult(intent, REQUEST_CODE_LOGIN);
	    		
	        } 
	        
	    }
	    

    
    

   
}
