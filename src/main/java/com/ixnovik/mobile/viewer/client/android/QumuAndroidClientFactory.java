package com.ixnovik.mobile.viewer.client.android;

import android.content.Context;
import android.util.Log;

import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.client.IClientStatusListener;
import com.ixnovik.mobile.viewer.client.IQumuClient;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.dto.UserDTO;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds IQumuClient proxies. appCtx is static and is overwritten by every createClient call, so
 * JSONServiceClient always reads the most recent context.
 */
public class QumuAndroidClientFactory {
	public static Context appCtx; 
	public static final String EXTERNAL_DELIVERY_IP = "9.1.0.0";
	public static final String TXT_RECORD ="TXT_RECORD";
	public static final String WEB_COOKIE ="WEB_COOKIE";
	private static Method loginMethod;
	private static Method closeMethod; 
	private static Method setCookies; 
	
	static {
		// Looked up once at class load. A missing method makes class initialization fail with
		// RuntimeException.
		try {
			loginMethod = IQumuClient.class.getDeclaredMethod("login");
			closeMethod = IQumuClient.class.getDeclaredMethod("close");
			setCookies =  IQumuClient.class.getDeclaredMethod("setCookies",String.class);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Creates a client for the specified server with a no-op status listener.
	 */
	public static IQumuClient createClient(Context ctx ,ClientConnectionParameters accountSettings, String header) {
		return createClient(ctx ,accountSettings, new NullClientListener(), header);
	}

	/**
	 * Creates a client instance for the specified server. 
	 * The instance is bound to an user account (server login, password)
	 * and can be used to perform user related operations. 
	 */
	public static IQumuClient createClient(Context ctx ,ClientConnectionParameters accountSettings, IClientStatusListener listener,String header) {
		appCtx = ctx;
		final QumuAndroidClient client = new QumuAndroidClient(accountSettings, listener,header);
		return (IQumuClient)Proxy.newProxyInstance(
				QumuAndroidClientFactory.class.getClassLoader(),
				new Class[] {IQumuClient.class},
				new ClientInvocationHandler(client, listener));
	}

	/**
	 * A dummy, no-op implementation of IClientStatusListener
	 */
	private static class NullClientListener implements IClientStatusListener {

		@Override
		public void onTransportFailure(String serverMessage) {
		}

		@Override
		public void onUserLoggedOut() {
		}

		@Override
		public void onSuccessfulRequest() {
		}

		@Override
		public void onUserLoggedIn() {
		}

		@Override
		public void onUserLoggedIn(
				QUCurrentUserDTO userDto) {
			
		}

		@Override
		public void onUserLoggedIn(UserDTO user) {
			
		}

	}

	/**
	 * Wraps actual client implementation to log in again after a period of
	 * inactivity, to report user logged out events and to notify the listener
	 * of successful requests. 
	 */
	private static class ClientInvocationHandler implements InvocationHandler {
		/**
		 * 30 * 60 * 1000 = 1,800,000 ms.
		 */
		private final long LOGIN_INTERVAL = 30 *60 * 1000;//30 minutes.
		/**
		 * Starting at 0 makes the first ordinary call log in before running.
		 */
		private long lastRequestTime = 0;
		private final QumuAndroidClient delegate;
		private final IClientStatusListener listener;

		public ClientInvocationHandler(QumuAndroidClient delegate, IClientStatusListener listener) {
			this.delegate = delegate;
			this.listener = listener;
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {

			// Every interface method except login, close and setCookies first logs in again if
			// idle too long, then updates the timer. Login only updates the timer. Close and
			// setCookies leave it untouched.
			if (m.getDeclaringClass() == IQumuClient.class &&
					!loginMethod.equals(m) &&
					!closeMethod.equals(m)&&!setCookies.equals(m)) 
			{
				doLoginIfNeeded();
				lastRequestTime = System.currentTimeMillis();
			}else if(m.getDeclaringClass() == IQumuClient.class &&
					(loginMethod.equals(m)))
				 lastRequestTime = System.currentTimeMillis();
			
			// Exceptions thrown by the delegate come out of invoke wrapped in
			// InvocationTargetException; the original exception is rethrown to the caller.
			Object r;
			try {
				r = m.invoke(delegate, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			// Only a successful ServerResponse notifies the listener. Other return types never do.
			if(r instanceof ServerResponse &&((ServerResponse<?>) r).isSuccess()) {
				listener.onSuccessfulRequest();
			}
			return r;
		}
		
		/**
		 * The check is strict: exactly 30 minutes idle does not trigger a login.
		 */
		private void doLoginIfNeeded(){
			if(System.currentTimeMillis() - lastRequestTime > LOGIN_INTERVAL)
			{
					loginAndNotify();
			
			}
			
		}

		private void loginAndNotify() {
			ServerResponse<Boolean> loginResponse = delegate.login();

			// Either a failed response or a false result counts as logged out.
			if(!loginResponse.isSuccess() || !loginResponse.getResult().booleanValue()) {
				Log.d("====loginAndNotify====>", "==loggedout====");
				listener.onUserLoggedOut();
			}
			
		}
	}
}
