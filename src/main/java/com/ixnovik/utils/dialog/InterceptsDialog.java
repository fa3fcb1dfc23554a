/*
 * Runs the checks a program must pass before its details are loaded and it is played. These are a
 * private access-code prompt, a EULA acceptance prompt at program or domain level, and a
 * program-details fetch that can end by launching the player. handleProgramDetails is the entry
 * point: it reads flags on the summary DTO and opens the access-code dialog, the EULA flow or the
 * details fetch. Each successful check calls handleProgramDetails again with the stored
 * destination, so the next check is tested. Outcomes go back through InterceptDestinyCallBack as
 * CustomErrorCodes values. One alert dialog at a time is tracked in a static field shared by all
 * instances, while each instance owns its progress dialog.
 */
package com.ixnovik.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.CustomErrorCodes;
import com.ixnovik.utils.PlayerData;
import com.ixnovik.utils.SpeechModeData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.builders.request.InterceptRequest;
import com.ixnovik.utils.builders.request.ProgramDetailRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EULAServiceBuilder;
import com.ixnovik.utils.builders.service.PrivateCodeServiceBuilder;
import com.ixnovik.utils.builders.service.ProgramDetailServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This is the generic InterceptsDialog. The intercepts like private code
 * and EULA are taken care of in this class: 1. Show the Alert Dialogs
 * 2. Callback to activity to take appropriate action 3. Start the requested
 * Activity based on request from Invocation Activity
 */
public class InterceptsDialog {
    /**
     * Used to build every dialog and toast, resolve strings, get the input method service and
     * start PlayerActivity.
     */
    private Context mContext;
    /**
     * Schedule occurrence id of a live broadcast. It is taken from the summary's broadcast info
     * when present and sent with the access-code request and non-live detail fetches.
     * startVideoPlayingActivity fills it in when it finds a started occurrence.
     */
    private String mSchedOccurId = null;
    /**
     * Starts as PENDING and is overwritten from the summary's broadcast info, or set to STARTED
     * when a started occurrence is picked. It is handed to PlayerData only together with schedule
     * info.
     */
    private QULiveStatus mLiveStatus = QULiveStatus.PENDING;
    /**
     * Static so a prompt opened by any instance can find and dismiss the one already showing; only
     * the access-code and EULA prompts are stored here.
     */
    private static CustomAlertDialog interceptsDialog = null;
    /**
     * Clears the shared slot only if the dismissed dialog is still the one stored. Example: prompt
     * A is showing and prompt B replaces it; when A's dismiss arrives, A != B, so B stays
     * referenced.
     */
    private static final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dismissed) {
            if (interceptsDialog == dismissed)
                interceptsDialog = null;
        }
    };
    /**
     * Progress dialog of this instance, replaced in each AsyncTask's onPreExecute and closed by
     * the response handlers.
     */
    private ProgressDialog dialog = null;
    private SpeechModeData speechModeData = null;
    /**
     * Set by handleEULADialog. The EULA fetch, the acceptance dialog and the accept call read it
     * to choose domain or program service methods and to report through onDomainEULAResult or
     * onDetailsResult.
     */
    private boolean isDomainLevel = false;
    private InterceptDestinyCallBack callBack;
    private QUProgramSummaryDTO quProgramSummaryDTO;
    /**
     * Stored by handleProgramDetails so that, after an access code or EULA is accepted, the flow
     * resumes with the same destination. PROGRAM_PLAY makes a successful details fetch start the
     * player.
     */
    private CodeConstants.InterceptDestinyType finalInterceptDestinyType;

    private String programIdentifier;

    /**
     * Delegates with a null SpeechModeData, so any PlayerData built later carries no speech mode.
     */
    public InterceptsDialog(Context ctx, InterceptDestinyCallBack callBack,
                            QUProgramSummaryDTO quProgramSummaryDTO) {
        this(ctx, callBack, quProgramSummaryDTO, null);
    }

    /**
     * The summary must be non-null here because getProgramId is called on it directly. Without
     * broadcast info, the schedule id stays null and the live status stays PENDING.
     */
    public InterceptsDialog(Context ctx, InterceptDestinyCallBack callBack,
                            QUProgramSummaryDTO quProgramSummaryDTO, SpeechModeData speechModeData) {
        this.mContext = ctx;
        this.quProgramSummaryDTO = quProgramSummaryDTO;
        this.programIdentifier = quProgramSummaryDTO.getProgramId();
        if (quProgramSummaryDTO.getBroadcastScheduleInfo() != null) {
            this.mSchedOccurId = quProgramSummaryDTO
                    .getBroadcastScheduleInfo().getBroadcastScheduleIdentifier();
            this.mLiveStatus = quProgramSummaryDTO.getBroadcastScheduleInfo()
                    .getBroadcastStatus();
        }
        this.callBack = callBack;
        this.speechModeData = speechModeData;
    }

    /**
     * Leaves the summary, schedule id and speech data null. handleProgramDetails then goes
     * straight to the details fetch, and the access-code and EULA prompts open only from that
     * fetch's error codes.
     */
    public InterceptsDialog(Context ctx, InterceptDestinyCallBack callBack,
                            String programIdentifier) {
        this.mContext = ctx;
        this.programIdentifier = programIdentifier;
        this.callBack = callBack;
    }

    /**
     * Closes any showing progress dialog and returns a new one that is not yet shown; the local
     * variable shadows the field, so callers assign the result to the field and call show.
     */
    private ProgressDialog getProgressDialog(int customMsg) {
        dismissProgressDialog();
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getText(customMsg));
        return dialog;
    }

    /**
     * The field is cleared only when the dialog was showing; a non-null dialog that is not showing
     * keeps its reference.
     */
    private void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Replaces whatever prompt is showing in the shared slot with a password-style access-code
     * prompt. Submitting sends the code, and a success clears the summary's code flag and resumes
     * handleProgramDetails with the stored destination.
     */
    private void handleAccessCodeDialog() {

        if (interceptsDialog != null) {
            if (interceptsDialog.isShowing()) {
                interceptsDialog.dismiss();
            }
        }
        // Stored in the shared static slot so a later prompt from any instance can close this one.
        interceptsDialog = new CustomAlertDialog(mContext);
        interceptsDialog.setOnDismissListener(clearOnDismiss);
        interceptsDialog.setTitle(R.string.authentication);
        interceptsDialog.setMessage(mContext
                .getString(R.string.authentication_enter_accesscode));
        final EditText accessCodeText = new EditText(mContext);
        // Single-line input with IME_ACTION_DONE makes the keyboard's action key report DONE to
        // the editor listener below.
        accessCodeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        accessCodeText.setSingleLine();
        accessCodeText
                .setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // hide accesscode as star
        accessCodeText.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        interceptsDialog.setView(accessCodeText);
        // Routes the keyboard's Done key through the positive button, so both paths share one
        // submit handler.
        accessCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    interceptsDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .performClick();
                    handled = true;
                }
                return handled;
            }
        });

        interceptsDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext
                .getString(R.string.new_video_screen_video_submit_btn_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // An empty code is not sent; a toast is shown and the prompt opens again.
                        if (accessCodeText.getText().toString().isEmpty()) {
                            new CustomToast(
                                    mContext,
                                    mContext.getString(R.string.comment_empty));
                            handleAccessCodeDialog();
                        } else {
                            // The keyboard is hidden before the request is sent so it does not
                            // stay up once the prompt closes.
                            InputMethodManager imm = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    accessCodeText.getWindowToken(), 0);
                            // Carries the program id, the schedule occurrence id (null when the
                            // summary had no broadcast info) and the typed code.
                            InterceptRequest<Boolean> interceptRequest = new InterceptRequest<Boolean>();
                            interceptRequest.programIdentifier = programIdentifier;
                            interceptRequest.scheduleOccurenceId = mSchedOccurId;
                            interceptRequest.accessCode = accessCodeText
                                    .getText().toString();
                            interceptRequest
                                    .setRequestService(PrivateCodeServiceBuilder.PrivateCodeServiceMethods.enterPrivateCodeForEntity);

                            interceptRequest
                                    .setResponseHandler(new QUSDKResponseHandler<Boolean>() {
                                        @Override
                                        public void onSuccess(
                                                QUResponse<?> response) {
                                            // Clearing the flag on the local summary keeps
                                            // handleProgramDetails from routing back to this
                                            // prompt. Example: private, code-required and
                                            // EULA-required; after this the code flag is false, so
                                            // handleEULADialog(false) runs next.
                                            dialog.dismiss();
                                            if (quProgramSummaryDTO != null) {
                                                quProgramSummaryDTO
                                                        .setRequiresPrivateCodeEntry(false);
                                            }

                                            handleProgramDetails(finalInterceptDestinyType);
                                        }

                                        @Override
                                        public void onError(
                                                QUResponse<?> response) {
                                            dialog.dismiss();

                                            if (callBack != null) {
                                                // A EULA-acceptance-required error is sent back
                                                // through handleProgramDetails, which decides from
                                                // the summary flags. With no summary it goes to the
                                                // details fetch, whose error handling can open the
                                                // EULA prompt.
                                                if (response != null
                                                        && response.getError() != null
                                                        && response.getError()
                                                        .getStatusCode() == QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED) {
                                                    handleProgramDetails(finalInterceptDestinyType);
                                                } else {
                                                    // Any other error is reported as
                                                    // INTERCEPT_PRIVATE_CODE_FAILED with no details;
                                                    // with no callback set, only an invalid-code toast
                                                    // is shown.
                                                    callBack.onDetailsResult(
                                                            CustomErrorCodes.INTERCEPT_PRIVATE_CODE_FAILED,
                                                            null);
                                                }
                                            } else {
                                                new CustomToast(
                                                        mContext,
                                                        mContext.getString(R.string.authentication_invalid_accesscode));
                                            }
                                        }
                                    });
                            // The builder runs the request and delivers the outcome to the handler
                            // set above.
                            SDKRequestBuilder requestBuilder = new PrivateCodeServiceBuilder();
                            requestBuilder.execute(interceptRequest);
                        }
                    }
                });
        // Cancel reports the same failure code as a rejected code, so the caller cannot tell the
        // two apart from the code alone.
        interceptsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext
                        .getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.onDetailsResult(
                                    CustomErrorCodes.INTERCEPT_PRIVATE_CODE_FAILED, null);
                        }
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                accessCodeText.getWindowToken(), 0);
                    }
                });

        interceptsDialog.show();

    }

    /**
     * Records the EULA scope and fetches the EULA text on the shared async executor; a successful
     * fetch opens the acceptance dialog.
     */
    public void handleEULADialog(boolean isDomainLevel) {

        this.isDomainLevel = isDomainLevel;
        new GetEULAOptions().executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * onPreExecute runs before the background work and shows the loading dialog; doInBackground
     * only builds and submits the request, so the handlers close the progress dialog.
     */
    private class GetEULAOptions extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dismissProgressDialog();
            dialog = getProgressDialog(R.string.splash_loading_message);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            InterceptRequest<QUEulaDTO> interceptRequest = new InterceptRequest<QUEulaDTO>();
            // Domain-level requests carry no program id; the service method alone selects the
            // domain EULA.
            if (!isDomainLevel) {
                interceptRequest.programIdentifier = programIdentifier;
            }
            interceptRequest.setRequestService(isDomainLevel ? EULAServiceBuilder.EULAServiceMethods.getDomainLevelEula : EULAServiceBuilder.EULAServiceMethods.getProgramLevelEula);
            interceptRequest.setResponseHandler(new QUSDKResponseHandler<QUEulaDTO>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    QUEulaDTO eulaDTO = (QUEulaDTO) response
                            .getData();
                    // The acceptance dialog is shown before the loading dialog is closed.
                    showEULAAcceptanceDialog(eulaDTO);
                    dismissProgressDialog();
                }

                @Override
                public void onError(QUResponse<?> response) {
                    dismissProgressDialog();
                    // Fetch failures use onDomainEULAResult at domain level and onDetailsResult
                    // with null details otherwise.
                    if (isDomainLevel) {
                        if (callBack != null)
                            callBack.onDomainEULAResult(CustomErrorCodes.INTERCEPT_EULA_ERROR);
                    } else if (callBack != null) {
                        callBack.onDetailsResult(CustomErrorCodes.INTERCEPT_EULA_ERROR, null);
                    }
                }
            });
            SDKRequestBuilder requestBuilder = new EULAServiceBuilder();
            requestBuilder.execute(interceptRequest);
            return null;
        }

    }

    /**
     * Shows the EULA text with accept and decline buttons. The title is the EULA label plus the
     * version label and number in parentheses when eulaDTO is non-null, and the label alone
     * otherwise.
     */
    private void showEULAAcceptanceDialog(final QUEulaDTO eulaDTO) {

        if (interceptsDialog != null) {
            if (interceptsDialog.isShowing()) {
                // A program-level request leaves an already showing prompt in place and returns
                // without showing anything or calling back; a domain-level request replaces it.
                if (!isDomainLevel)
                    return;
                interceptsDialog.dismiss();
            }
        }
        interceptsDialog = new CustomAlertDialog(mContext);
        interceptsDialog.setOnDismissListener(clearOnDismiss);
        interceptsDialog.setTitle(mContext.getString(R.string.authentication_eula) + (eulaDTO != null ? ("(" + mContext.getString(R.string.settings_version) + eulaDTO.getEulaVersion() + ")") : ""));
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.eula_dialog_layout, null);
        final WebView webView = (WebView) view.findViewById(R.id.eulacontent);
        // loadData expects percent-encoded content, so the text is URL-encoded and the '+'
        // URLEncoder uses for spaces is turned back into spaces. Example: "<b>A & B</b>" becomes
        // "%3Cb%3EA %26 B%3C%2Fb%3E". On UnsupportedEncodingException the error is logged and the
        // dialog opens with an empty web view.
        try {
            if (eulaDTO != null)
                webView.loadData(
                        URLEncoder.encode(eulaDTO.getEulaText(), "utf-8").replaceAll("\\+", " "),
                        "text/html; charset=UTF-8", "utf-8");
        } catch (UnsupportedEncodingException e) {
            QumuCommonsLogger.errorLog("QUMU - Log", "Exception : ", e);
        }

        interceptsDialog.setView(view);

        interceptsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                mContext.getString(R.string.authentication_eula_accept),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {

                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                webView.getWindowToken(), 0);

                        // The acceptance call starts before the dialog closes; its result, not
                        // this click, decides the next step.
                        new EULAAcceptedOperation().executeOnExecutor(Utility.getAsyncExecutor());
                        dialog.dismiss();
                    }
                });
        interceptsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                mContext.getString(R.string.authentication_eula_decline),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {

                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                webView.getWindowToken(), 0);
                        dialog.dismiss();
                        // The server-supplied decline text is toasted, then
                        // INTERCEPT_EULA_DECLINED is reported through the callback for the current
                        // scope.
                        if (eulaDTO != null)
                            new CustomToast(mContext, eulaDTO.getEulaDeclineText());
                        if (isDomainLevel) {
                            if (callBack != null)
                                callBack.onDomainEULAResult(CustomErrorCodes.INTERCEPT_EULA_DECLINED);
                        } else if (callBack != null) {
                            callBack.onDetailsResult(CustomErrorCodes.INTERCEPT_EULA_DECLINED,
                                    null);
                        }

                    }
                });
        // Not cancelable, so the user must accept or decline; back or an outside touch cannot
        // close it silently.
        interceptsDialog.setCancelable(false);
        interceptsDialog.show();
        // Sizes the window in density-independent units: 300 on phones, 500 otherwise. Example:
        // density 2.0 on a phone gives 600 by 600 pixels. The layout is set after show so it
        // applies to the created window.
        float currentDensityFactor = Utils.getDeviceDensity(mContext);
        int size = 300;
        CodeConstants.DeviceType deviceType = Utils.getDeviceType(mContext);
        if (deviceType == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
            size = 300;
        } else {
            // device type is tab
            size = 500;
        }
        interceptsDialog.getWindow().setLayout(
                (int) (size * currentDensityFactor),
                (int) (size * currentDensityFactor));
    }

    /**
     * Sends the acceptance. The program id is attached in both scopes, and the service method
     * chooses domain or program acceptance.
     */
    private class EULAAcceptedOperation extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dismissProgressDialog();
            dialog = getProgressDialog(R.string.splash_loading_message);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            InterceptRequest<Boolean> interceptRequest = new InterceptRequest<Boolean>();
            interceptRequest.programIdentifier = programIdentifier;
            interceptRequest.setRequestService(isDomainLevel ? EULAServiceBuilder.EULAServiceMethods.acceptDomainEula : EULAServiceBuilder.EULAServiceMethods.acceptProgramEula);
            interceptRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    // At domain level the flow ends with INTERCEPT_SUCCESS; at program level it
                    // continues with the next check.
                    dismissProgressDialog();
                    if (isDomainLevel) {
                        if (callBack != null)
                            callBack.onDomainEULAResult(CustomErrorCodes.INTERCEPT_SUCCESS);
                    } else {
                        // Clearing the local flag lets handleProgramDetails move on to the details
                        // fetch instead of reopening the EULA prompt.
                        if (quProgramSummaryDTO != null) {
                            quProgramSummaryDTO.setRequiresEULAAcceptance(false);
                        }
                        handleProgramDetails(finalInterceptDestinyType);
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    dismissProgressDialog();
                    // A failed acceptance shows a server-error toast and reports
                    // INTERCEPT_EULA_ERROR for the current scope.
                    new CustomToast(mContext, mContext.getString(R.string.eula_server_error));
                    if (isDomainLevel) {
                        if (callBack != null)
                            callBack.onDomainEULAResult(CustomErrorCodes.INTERCEPT_EULA_ERROR);
                    } else if (callBack != null) {
                        callBack.onDetailsResult(CustomErrorCodes.INTERCEPT_EULA_ERROR, null);
                    }
                }
            });
            SDKRequestBuilder requestBuilder = new EULAServiceBuilder();
            requestBuilder.execute(interceptRequest);
            return null;
        }
    }

    /**
     * Checks run in a fixed order: access code first, then EULA, then the fetch. Without a summary
     * the fetch always runs, and any check opens only from its error codes.
     */
    public void handleProgramDetails(CodeConstants.InterceptDestinyType interceptDestinyType) {
        this.finalInterceptDestinyType = interceptDestinyType;
        if (quProgramSummaryDTO != null) {
            if (quProgramSummaryDTO.isPrivate()
                    && quProgramSummaryDTO.isRequiresPrivateCodeEntry()) {
                handleAccessCodeDialog();
            } else if (quProgramSummaryDTO.isRequiresEULAAcceptance()) {
                handleEULADialog(false);
            } else {
                new GetProgramDetails().executeOnExecutor(Utility.getAsyncExecutor());
            }

        } else {
            new GetProgramDetails().executeOnExecutor(Utility.getAsyncExecutor());
        }

    }

    /**
     * Fetches program details with related programs and reports them through the callback; for
     * PROGRAM_PLAY it also launches the player.
     */
    private class GetProgramDetails extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dismissProgressDialog();
            dialog = getProgressDialog(R.string.splash_loading_message);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {

            ProgramDetailRequest<QUProgramDetailAndRelated> programDetailRequest = new ProgramDetailRequest<QUProgramDetailAndRelated>();
            programDetailRequest
                    .setRequestService(ProgramDetailServiceBuilder.ProgramDetailServiceMethods.fetchProgramDetailsAndRelated);
            // A live summary supplies the schedule id from its broadcast info, which is left unset
            // if missing; otherwise the stored mSchedOccurId is sent and may be null.
            if (quProgramSummaryDTO != null && quProgramSummaryDTO.isLive()) {
                if (quProgramSummaryDTO.getBroadcastScheduleInfo() != null) {
                    programDetailRequest.scheduleOccurenceId = quProgramSummaryDTO
                            .getBroadcastScheduleInfo()
                            .getBroadcastScheduleIdentifier();
                }
            } else {
                programDetailRequest.scheduleOccurenceId = mSchedOccurId;
            }
            programDetailRequest.programIdentifier = programIdentifier;
            programDetailRequest
                    .setResponseHandler(new QUSDKResponseHandler<QUProgramDetailAndRelated>() {
                        @Override
                        public void onSuccess(QUResponse<?> response) {

                            QUProgramDetailAndRelated programDetailAndRelated = (QUProgramDetailAndRelated) response
                                    .getData();

                            // The caller gets the details before the player starts, and the
                            // progress dialog is dismissed afterwards.
                            if (callBack != null) {
                                callBack.onDetailsResult(CustomErrorCodes.INTERCEPT_SUCCESS,
                                        programDetailAndRelated);
                            }

                            // Only PROGRAM_PLAY launches the player. A null related-programs array
                            // becomes an empty list, so PlayerData always gets a list.
                            if (finalInterceptDestinyType == CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY) {

                                ArrayList<QUProgramSummaryDTO> relatedProgramList = new ArrayList<QUProgramSummaryDTO>();
                                if (programDetailAndRelated.getRelatedPrograms() != null) {
                                    relatedProgramList = new ArrayList<QUProgramSummaryDTO>(
                                            Arrays.asList(programDetailAndRelated
                                                    .getRelatedPrograms()));
                                }
                                PlayerData playerData = new PlayerData(programDetailAndRelated.getProgramDetails(), relatedProgramList
                                );
                                playerData.setSpeechModeData(speechModeData);
                                startVideoPlayingActivity(playerData);
                            }

                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(QUResponse<?> response) {
                            // Routes errors by status: EULA required opens the program EULA
                            // prompt, and private code required opens the access-code prompt. Any
                            // other status except unauthorized is reported, with a toast, only
                            // when web SSO is configured. The toast adds the login-required text
                            // when the user is not signed in.
                            if (response != null && response.getError() != null) {
                                if (response.getError().getStatusCode() == QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED) {
                                    handleEULADialog(false);
                                } else if (response.getError().getStatusCode() == QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED) {
                                    handleAccessCodeDialog();
                                } else if (response.getError().getStatusCode() != QUErrorCodes.QU_ERROR_UNAUTHORIZED &&
                                        QUConfigManager.getInstance(mContext).getConfigParams() != null && QUConfigManager.getInstance(mContext).getConfigParams().isWebSSO()) {
                                    if (callBack != null) {
                                        callBack.onDetailsResult(
                                                CustomErrorCodes.INTERCEPT_PROGRAM_DETAILS_ERROR, null);
                                    }
                                    new CustomToast(
                                            mContext,
                                            mContext.getString(R.string.details_error)
                                                    + ((!ClientFactory.isSignedIn) ? ("/" + mContext
                                                    .getString(R.string.details_error_requireslogin))
                                                    : ""));
                                }
                            } else {
                                // An error response without an error object is reported only when
                                // no config is loaded or web SSO is off.
                                if (QUConfigManager.getInstance(mContext).getConfigParams() == null || !QUConfigManager.getInstance(mContext).getConfigParams().isWebSSO()) {
                                    if (callBack != null) {
                                        callBack.onDetailsResult(
                                                CustomErrorCodes.INTERCEPT_PROGRAM_DETAILS_ERROR, null);
                                    }
                                    new CustomToast(
                                            mContext,
                                            mContext.getString(R.string.details_error)
                                                    + ((!ClientFactory.isSignedIn) ? ("/" + mContext
                                                    .getString(R.string.details_error_requireslogin))
                                                    : ""));
                                }

                            }
                            dismissProgressDialog();
                        }
                    });

            SDKRequestBuilder requestBuilder = new ProgramDetailServiceBuilder();
            requestBuilder.execute(programDetailRequest);

            return null;
        }

    }

    /**
     * Starts the player with ready-made PlayerData and skips the access-code, EULA and details
     * steps.
     */
    public void playProgram(PlayerData playerData) {
        startVideoPlayingActivity(playerData);
    }

    /**
     * For a live program, picks the broadcast occurrence to play before launching PlayerActivity.
     * If no occurrence or fallback id exists, it shows a no-stream alert and returns. Any
     * exception is printed and swallowed, so a failure launches nothing and fires no callback.
     */
    private void startVideoPlayingActivity(PlayerData playerData) {
        QUBroadcastScheduleInfoDTO broadcastScheduleInfo = null;
        try {
            if (playerData.getDetailsDTO() != null
                    && playerData.getDetailsDTO().isLive()) {
                /* Find the correct live date. */
                for (QUBroadcastScheduleInfoDTO schedOccur : playerData
                        .getDetailsDTO().getLiveScheduleInfo()) {
                    // With no known id, the first STARTED occurrence wins because its id is then
                    // stored and later entries must match it. Example: with [PENDING a, STARTED b,
                    // STARTED c], b is chosen and c is skipped.
                    if (mSchedOccurId == null) {
                        if (schedOccur.getBroadcastStatus() == QULiveStatus.STARTED) {
                            broadcastScheduleInfo = schedOccur;
                            mLiveStatus = QULiveStatus.STARTED;
                            mSchedOccurId = broadcastScheduleInfo
                                    .getBroadcastScheduleIdentifier();
                        }
                    } else if (mSchedOccurId != null
                            && mSchedOccurId.equals(schedOccur
                            .getBroadcastScheduleIdentifier())) {
                        broadcastScheduleInfo = schedOccur;
                    }
                }

                // Fallbacks build an occurrence holding only an identifier: first the details'
                // selected schedule id, then the summary's. The live status keeps its current
                // value.
                if (broadcastScheduleInfo == null) {
                    if (playerData.getDetailsDTO()
                            .getSelectedBroadcastScheduleId() != null) {
                        broadcastScheduleInfo = new QUBroadcastScheduleInfoDTO();
                        broadcastScheduleInfo
                                .setBroadcastScheduleIdentifier(playerData
                                        .getDetailsDTO()
                                        .getSelectedBroadcastScheduleId());
                    } else if ((quProgramSummaryDTO != null)
                            && (quProgramSummaryDTO.getBroadcastScheduleInfo() != null
                            && quProgramSummaryDTO.getBroadcastScheduleInfo()
                            .getBroadcastScheduleIdentifier() != null)) {
                        broadcastScheduleInfo = new QUBroadcastScheduleInfoDTO();
                        broadcastScheduleInfo
                                .setBroadcastScheduleIdentifier(quProgramSummaryDTO
                                        .getBroadcastScheduleInfo()
                                        .getBroadcastScheduleIdentifier());
                    } else {
                        /* No Stream is available. */
                        CustomAlertDialog no_stream_alert_dialog = new CustomAlertDialog(
                                mContext);
                        no_stream_alert_dialog.setTitle(R.string.add_video_error);
                        no_stream_alert_dialog.setMessage(mContext
                                .getString(R.string.live_error_nostream));
                        no_stream_alert_dialog.setButton(
                                DialogInterface.BUTTON_NEUTRAL,
                                mContext.getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        dialog.dismiss();
                                    }
                                });
                        no_stream_alert_dialog.show();
                        return;
                    }
                }
            }
            Intent intent = new Intent(mContext,
                    PlayerActivity.class);
            // Non-live programs, and live ones without a matched occurrence, are launched without
            // schedule info or live status.
            if (broadcastScheduleInfo != null) {
                playerData.setBroadcastScheduleInfoDTO(broadcastScheduleInfo);
                playerData.setLiveStatus(mLiveStatus);
            }
            intent.putExtra(
                    mContext.getString(R.string.extra_playerData),
                    playerData);
            // CLEAR_TOP with SINGLE_TOP brings an existing PlayerActivity to the front, clearing
            // activities above it, and hands it this intent instead of stacking a new player.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
