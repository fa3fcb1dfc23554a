package com.ixnovik.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixnovik.android.R;

/**
 * Asks for a user name and password when a page in the SSO WebView answers with an HTTP
 * authentication challenge. The entered values go to the OK listener; Cancel, Back or tapping
 * outside go to the cancel listener.
 */
public class HttpAuthenticationDialog
{

	private final Context mContext;
	private final String mHost;
	private final String mRealm;

	private CustomAlertDialog mDialog;
	private EditText mUsernameView;
	private EditText mPasswordView;

	private OkListener mOkListener;
	private CancelListener mCancelListener;

	/**
	 * Receives the host and realm of the challenge with the values entered.
	 */
	public interface OkListener
	{
		void onOk(String host, String realm, String username, String password);
	}

	public interface CancelListener
	{
		void onCancel();
	}

	public HttpAuthenticationDialog(Context context, String host, String realm)
	{
		mContext = context;
		mHost = host;
		mRealm = realm;
		createDialog();
	}

	public void setOkListener(OkListener okListener)
	{
		mOkListener = okListener;
	}

	public void setCancelListener(CancelListener cancelListener)
	{
		mCancelListener = cancelListener;
	}

	public void show()
	{
		mDialog.show();
		mUsernameView.requestFocus();
	}

	private void createDialog()
	{
		View v = LayoutInflater.from(mContext).inflate(R.layout.http_authentication, null);
		mUsernameView = (EditText) v.findViewById(R.id.http_auth_username_edit);
		mPasswordView = (EditText) v.findViewById(R.id.http_auth_password_edit);

		mDialog = new CustomAlertDialog(mContext);
		mDialog.setTitle(mContext.getString(R.string.http_auth_title, mHost));
		if (mRealm != null && !mRealm.isEmpty())
		{
			mDialog.setMessage(mRealm);
		}
		mDialog.setView(v);
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.http_auth_sign_in),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (mOkListener != null)
						{
							mOkListener.onOk(mHost, mRealm, mUsernameView.getText().toString(),
									mPasswordView.getText().toString());
						}
					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.http_auth_cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
					}
				});
		// Back, a tap outside and the Cancel button all end here, so the WebView's request is
		// cancelled exactly once.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (mCancelListener != null)
				{
					mCancelListener.onCancel();
				}
			}
		});
	}
}
