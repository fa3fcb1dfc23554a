/*
 * Shows the user's completed programs in a list and lets them play, edit, suspend, activate or
 * delete one. After the view is created, refreshData builds a CompletedProgramsAdapter that fills
 * the list and receives its scroll events. The adapter is handed this fragment as its
 * MyProgramsCompletedInterface callback, and menuOverFlow opens a popup menu for one program. Menu
 * actions send requests through EgcServiceBuilder. While a request runs, the shared dialog field
 * holds a progress dialog, and each response handler dismisses it and reloads the adapter after a
 * change.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.activity.AddEGCVideoActivity;
import com.ixnovik.utils.adapters.CompletedProgramsAdapter;
import com.ixnovik.utils.builders.MyProgramsCompletedInterface;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.views.CustomToast;

public class CompletedFragment extends BaseLibraryFragment implements
		AdapterView.OnItemClickListener, MyProgramsCompletedInterface {
	private View mView;
	/**
	 * Set from getActivity() in onCreate and used for menus, dialogs, toasts and intents, so all
	 * of those need onCreate to have run first.
	 */
	private Context context;
	private ListView myVideosListView;
	private CompletedProgramsAdapter completedProgramsAdapter;
	/**
	 * Holds at most one progress dialog at a time. getProgressDialog closes any dialog still
	 * showing before a new request replaces it, and the response handlers clear it.
	 */
	private ProgressDialog dialog;

	public CompletedFragment() {
		dialog = null;
	}

	public static CompletedFragment newInstance(MyProgramsFragment libraryFragment) {
		CompletedFragment frag = new CompletedFragment();
		return frag;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which works because a fragment is already attached to its
		// activity when onCreate runs.
		context = getActivity();
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// mView must be set before setIdsForViews and refreshData, since both look up children
		// through it, and the list must be found before refreshData gives it an adapter.
		mView = view;
		setIdsForViews();
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void setIdsForViews() {
		myVideosListView = (ListView) mView.findViewById(R.id.completed_list);
		myVideosListView.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.completed_programs, container, false);
	}

	@Override
	public void refreshData() {
		// A new adapter is built on every call and replaces the old one. It also serves as the
		// scroll listener, and ListView shows the empty view whenever the adapter reports no
		// items.
		completedProgramsAdapter = new CompletedProgramsAdapter(
				getActivity(), this);
		myVideosListView.setAdapter(completedProgramsAdapter);
		myVideosListView.setOnScrollListener(completedProgramsAdapter);
		myVideosListView.setEmptyView(mView.findViewById(R.id.completedEmptyView));
	}

	/**
	 * Sets the list height to the sum of all measured row heights plus the dividers between rows
	 * plus 30 pixels. For example, three rows of 100 px with a 2 px divider give 300 + 2*2 + 30 =
	 * 334.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			// UNSPECIFIED mode measures rows without a width bound, so the list's current width is
			// only a hint.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			int totalHeight = 0;
			// The same view is passed back as convertView on each iteration, so the adapter can
			// rebind it instead of inflating a view for every row.
			View view = null;

			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Returns without touching the height if the fragment stops being visible partway
				// through the measurement.
				if (!isVisible()) {
					return;
				}
				if (listAdapter != null) {
					view = listAdapter.getView(i, view, listView);
					if (view != null) {

						// Layout params are set only on the first row, relying on the same view
						// coming back as convertView for the rows after it.
						if (i == 0) {
							view.setLayoutParams(new ViewGroup.LayoutParams(
									desiredWidth,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						}

						view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
						totalHeight += view.getMeasuredHeight();
					}
				}
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With zero rows the divider term is negative: a 2 px divider gives 0 - 2 + 30 = 28.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1) + 30);
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows whose view id differs from R.layout.loading_scroll are handled. Among those,
		// only a non-null, active program opens, through InterceptsDialog with the program-play
		// destination, and inactive programs do nothing.
		if (view.getId() != R.layout.loading_scroll) {
			final QUEGCProgramSummaryDTO myProgramSummaryDTO = completedProgramsAdapter
					.getItem(position);
			if (myProgramSummaryDTO != null && myProgramSummaryDTO.isActive()) {
				InterceptsDialog handleIntercepts = new InterceptsDialog(
						context, null, myProgramSummaryDTO.getProgramId());
				handleIntercepts
						.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
			}

		}
	}

	private void displayQuickAction(View v,
			final QUEGCProgramSummaryDTO myProgramSummaryDTO) {
		PopupMenu popup = new PopupMenu(context, v); // creating popup Menu
		popup.getMenuInflater().inflate(R.menu.myprograms_menu, popup.getMenu()); // inflating
																		// menu
																		// from
																		// xml
																		// resource

		popup.getMenu().findItem(R.id.myprogram_menu_suspend)
				.setVisible(myProgramSummaryDTO.isActive());
		popup.getMenu().findItem(R.id.myprogram_menu_activate)
				.setVisible(!myProgramSummaryDTO.isActive());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// menu item click event handling

				switch (item.getItemId()) {
				case R.id.myprogram_menu_edit:
					// Opens the editor with the program id stored under the key taken from the
					// extra_programIdentifier string resource.
					Intent intent = new Intent(context,
							AddEGCVideoActivity.class);
					intent.putExtra(
							context.getResources().getString(
									R.string.extra_programIdentifier),
							myProgramSummaryDTO.getProgramId());
					context.startActivity(intent);
					break;
				// Suspend and Activate both create ActiveSuspendTask, which sends the opposite of
				// the current state, so one task covers both items.
				case R.id.myprogram_menu_suspend:
					new ActiveSuspendTask(myProgramSummaryDTO);
					break;
				case R.id.myprogram_menu_activate:
					new ActiveSuspendTask(myProgramSummaryDTO);
					break;
				// Deletion runs only after the user confirms: the positive button starts
				// DeleteEgcVideoTask and then closes the dialog, and the negative button only
				// closes it.
				case R.id.myprogram_menu_delete:
					CustomAlertDialog alertbuilder = new CustomAlertDialog(
							context);

					alertbuilder.setTitle(R.string.delete);
					alertbuilder.setMessage(context
							.getString(R.string.delete)
							+ " "
							+ myProgramSummaryDTO.getProgramTitle() + "?");
					alertbuilder.setButton(DialogInterface.BUTTON_POSITIVE,
							context.getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									new DeleteEgcVideoTask(
											myProgramSummaryDTO.getProgramId());
									dialog.dismiss();
								}
							});

					alertbuilder.setButton(DialogInterface.BUTTON_NEGATIVE,
							context.getString(R.string.new_video_screen_video_cancel_btn_txt),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					alertbuilder.show();

					break;

				default:
					break;
				}
				// Returning false reports the click as not consumed by this listener.
				return false;
			}
		});

		popup.show();// showing popup menu
	}

	/**
	 * Closes any progress dialog that is still showing before building a new one; the caller must
	 * store the result in dialog and show it.
	 */
	private ProgressDialog getProgressDialog(int customMsg) {
		dismissProgressDialog();
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getText(customMsg));
		return progressDialog;
	}

	private void dismissProgressDialog() {
		// dialog is cleared only when it was showing; a dialog that was never shown stays
		// referenced until it is replaced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * MyProgramsCompletedInterface callback that anchors the popup menu at the given view for the
	 * given program.
	 */
	@Override
	public void menuOverFlow(View view,
			QUEGCProgramSummaryDTO myProgramSummaryDTO) {
		final QUEGCProgramSummaryDTO summaryDto = myProgramSummaryDTO;
		displayQuickAction(view, summaryDto);
	}

	/**
	 * Does all its work in the constructor. It shows a progress dialog and then sends an
	 * activateProgram request whose activate flag is the inverse of the program's state, so an
	 * active program is sent activate=false. On success the list reloads; on error a toast adds
	 * the server's message.
	 */
	private class ActiveSuspendTask {

		public ActiveSuspendTask(QUEGCProgramSummaryDTO myProgramSummaryDTO) {
			dialog = getProgressDialog(R.string.splash_loading_message);
			dialog.show();

			EgcRequest<QUEGCProgramSummaryDTO> egcRequest = new EgcRequest<QUEGCProgramSummaryDTO>();
			egcRequest
					.setRequestService(EgcServiceBuilder.EgcServiceMethods.activateProgram);
			egcRequest.programIdentifier = myProgramSummaryDTO.getProgramId();
			egcRequest.activate = !myProgramSummaryDTO.isActive();

			egcRequest
					.setResponseHandler(new QUSDKResponseHandler<QUEGCProgramSummaryDTO>() {

						@Override
						public void onSuccess(QUResponse<?> response) {
							dismissProgressDialog();
							completedProgramsAdapter.reload();
						}

						@Override
						public void onError(QUResponse<?> response) {
							dismissProgressDialog();
							new CustomToast(context, context
									.getString(R.string.myvideo_failed_activate_suspend) 
									+ " " 
									+ response.getError().getMessage());
						}
					});

			SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
			requestBuilder.execute(egcRequest);
		}
	}

	/**
	 * Works entirely in its constructor by sending removeProgram for the id. Success with Boolean
	 * data true shows a toast and reloads the list, while data false or onError shows the failure
	 * toast with the error message. The progress dialog is dismissed after the toast in every
	 * branch.
	 */
	private class DeleteEgcVideoTask {

		public DeleteEgcVideoTask(String programId) {
			dialog = getProgressDialog(R.string.splash_loading_message);
			dialog.show();

			EgcRequest<Boolean> egcRequest = new EgcRequest<Boolean>();
			egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.removeProgram);
			egcRequest.programIdentifier = programId;

			egcRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					if ((Boolean) response.getData()) {
						new CustomToast(context, context
								.getString(R.string.myvideo_delete_successful));
						completedProgramsAdapter.reload();
					} else {
						new CustomToast(context, context
								.getString(R.string.myvideo_failed_delete)
								+ " "
								+ response.getError().getMessage());
					}

					dismissProgressDialog();
				}

				@Override
				public void onError(QUResponse<?> response) {
					new CustomToast(context, context
							.getString(R.string.myvideo_failed_delete)
							+ " "
							+ response.getError().getMessage());
					dismissProgressDialog();
				}
			});

			SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
			requestBuilder.execute(egcRequest);
		}
	}
}
