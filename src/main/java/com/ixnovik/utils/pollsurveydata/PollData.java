/*
 * Holds the state of the current poll or survey, parsed from a poll URI string, together with the
 * question and summary DTOs fetched for it. The constructor and setPollString run parsePollURI,
 * which splits the URI into a poll id, an instance id, a question id and a poll state. It then
 * compares these with the previously parsed values to choose a SurveyPollAction. Callers read
 * getSurveyPollAction after each update to see whether the parse counted as an update.
 */
package com.ixnovik.utils.pollsurveydata;

import android.content.Context;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.utils.CodeConstants.SurveyPollAction;

import java.net.URI;
import java.net.URISyntaxException;

public class PollData {

	public static final int DISPLAY_ACTION_NONE = 0;
	public static final int DISPLAY_ACTION_POLL = 1;
	public static final int DISPLAY_ACTION_SURVEY = 2;
	public static final int DISPLAY_ACTION_GRAPH = 3;

	private PollScheme pollScheme = PollScheme.NONE;
	private String pollString = null; 

	private String pollId = null;
	private String questionId = null;
	private String pollInstanceId = null;
	private PollState pollState = PollState.NONE;
	private QUQuestionResponseSummaryDTO questionResponseSummaryDTO;
	private QUQuestionDTO questionDTO;

	private SurveyPollAction surveyPollAction = SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED;
	
	public enum PollScheme {
	    
	    POLL(1), SURVEY(2), NONE(3);
	    
	    private int pollScheme;
	    
	    PollScheme(int pollScheme) {
	        this.pollScheme = pollScheme;
        }
	    
	    public String getFragmentType(Context ctx) {
	        // Indexes the nav_drawer_items string array by the scheme number, so POLL reads index
	        // 1, SURVEY index 2 and NONE index 3; the array needs at least four items.
	        return ctx.getResources().getStringArray(R.array.nav_drawer_items)[pollScheme];
	    }
	    
	    public static PollScheme fromString(Context ctx, String text) {
	        // Any non-null text other than "survey" (ignoring case) counts as POLL, and only null
	        // gives NONE. The context argument is not used.
	        return text != null ? (text.equalsIgnoreCase("survey") ? SURVEY : POLL) : NONE;
	    }
	};

	public enum PollState {
	    
	    NONE("none"), PUSH("push"), CLOSE("close"), DISPLAY_RESULTS("displayResults");
	    private String pollState;
	    
	    PollState(String pollState) {
	        this.pollState = pollState;
        };
        
        public String getPollState() {
            return pollState;
        }

        /**
         * Matches the keyword case-insensitively, so "DisplayResults" gives DISPLAY_RESULTS; null
         * or an unknown keyword falls back to NONE.
         */
        public static PollState getPollStateAction(String pollState) {
            for (PollState _pollState : values()) {
                if (_pollState.getPollState().equalsIgnoreCase(pollState)) {
                    return _pollState;
                }
            }
            return NONE; 
        }
	};

	public PollData(String _pollString) {
		
		// A null or empty string is stored as is, with no action required. Any other string is
		// stored only if it parses as a URI; if parsing fails, pollString stays null and the
		// action keeps its default.
		if(_pollString != null && !_pollString.equalsIgnoreCase("")) {		
			try {
				setSurveyPollAction(parsePollURI(_pollString));
				this.pollString = _pollString;
			} catch(URISyntaxException ex) {}	
		} else {
			this.pollString = _pollString;
			setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED);
		}		
	}

	private SurveyPollAction parsePollURI(String pollString) throws URISyntaxException {
		URI pollURI = new URI(pollString);
		
		String previousPollId = pollId;
		String previousPollInstanceId = pollInstanceId;
		String previousQuestionId = questionId;
		PollState previousPollState = pollState;
		
		String path = pollURI.getPath();
		String[] pathParts = (path != null && path.length() > 0) ? path.substring(1).split("/") : new String[0];
		String query = pollURI.getRawQuery();
		// Splitting on "=" takes the text between the first and second "=", so only a single
		// key=value query yields a clean keyword; "a=push&b=x" gives "push&b" and thus NONE.
		String[] queryParts = query != null ? query.split("=") : new String[0];
		
		// getPort returns -1 when the URI has no port, which gives a poll id such as "host:-1".
		pollId = new String(pollURI.getHost() + ":" + pollURI.getPort());
		pollInstanceId = pathParts.length > 0 ? pathParts[0] : null;
		questionId = pathParts.length > 1 ? pathParts[1] : null;
		pollState = PollState.getPollStateAction(queryParts.length > 1 ? queryParts[1] : null);
		
		// The current action is kept when the new state is NONE. It is also kept when an earlier
		// poll id exists, the earlier question id was null or equals the new one ignoring case,
		// and the state is unchanged. Any other case yields an update. So a first parse with state
		// PUSH yields an update, while reparsing the same question and state keeps the prior
		// action.
		return ((previousPollId != null && (previousQuestionId == null || previousQuestionId.equalsIgnoreCase(questionId)) && previousPollState == pollState)
						|| pollState == PollState.NONE) ? surveyPollAction : SurveyPollAction.POLL_SURVEY_STATE_UPDATE_ACTION;
	}

	public String getPollString() {
		return pollString;
	}

	
	public void setPollString(String pollString) {
		// A null string, or one equal to the stored one ignoring case, resets the action to none
		// without reparsing. A string that fails to parse also resets the action and is not
		// stored.
		if(pollString != null && !pollString.equalsIgnoreCase(this.pollString)) {
			try {
				setSurveyPollAction(parsePollURI(pollString));
				this.pollString = pollString;
			} catch(URISyntaxException ex) {
				setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED);
			}
		} else {
			setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED);
		}
	}

	public String getPollId() {
		return pollId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getPollInstanceId() {
		return pollInstanceId;
	}

	public PollState getPollStateAction() {
		return pollState;
	}

	public void setPollStateAction(PollState pollState) {
		this.pollState = pollState;
	}

	public QUQuestionResponseSummaryDTO getQuestionResponseSummaryDTO() {
		return questionResponseSummaryDTO;
	}

	public void setQuestionSummaryDTO(
			QUQuestionResponseSummaryDTO questionSummaryDTO) {
		this.questionResponseSummaryDTO = questionSummaryDTO;
	}

	public void setSurveyPollAction(SurveyPollAction surveyPollAction) {
		this.surveyPollAction = surveyPollAction;
	}

	public SurveyPollAction getSurveyPollAction() {
		return surveyPollAction;
	}

    public QUQuestionDTO getQuestionDTO() {
        return questionDTO;
    }

    public void setQuestionDTO(QUQuestionDTO questionDTO) {
        this.questionDTO = questionDTO;
    }
}
