/*
 * Iterates over a list of survey questions while tracking a SurveyPollAction for the survey. The
 * cursor currentIndex points one past the element last returned, so getCurrentIndex and getIndexAt
 * subtract one from it. remove steps the cursor back to keep it aligned. The action starts as an
 * update once the iterator is built.
 */
package com.ixnovik.utils.pollsurveydata;

import com.ixnovik.utils.CodeConstants.SurveyPollAction;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class SurveyDataIterator<QuestionDTO> implements Iterator<QuestionDTO> {

    private List<QuestionDTO> questionsDTO;
    private int currentIndex = 0;
    /**
     * A snapshot of the list size at construction. remove does not change it, so it can exceed the
     * number of elements left.
     */
    private int totalSurveys = 0;
    private SurveyPollAction surveyPollAction = SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED;

    public SurveyDataIterator(List<QuestionDTO> questionsDTO) {
        this.questionsDTO = questionsDTO;
        currentIndex = 0;
        totalSurveys = questionsDTO != null ? questionsDTO.size() : 0;
        setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_UPDATE_ACTION);
    }

    // Index of the element last returned by next()
    public int getCurrentIndex() {
        return currentIndex - 1;
    }

    public QuestionDTO getIndexAt() {
        // Before the first next() call this returns the first element instead of failing; after
        // that it returns the element last returned.
        return questionsDTO.get((currentIndex >= 1 ? currentIndex - 1 : 0));
    }

    @Override
    public boolean hasNext() {
        // Compares against the live list size, so removals made through remove() are reflected.
        return !(questionsDTO.size() == currentIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#next()
     */
    @Override
    public QuestionDTO next() {

        if (hasNext()) {

            return questionsDTO.get(currentIndex++);
        }
        throw new NoSuchElementException(
                "There are no elements size = " + questionsDTO.size());
    }

    @Override
    public void remove() {

        if (currentIndex <= 0)
            throw new IllegalStateException(
                    "You can't delete element before first next() method call");

        // Moving the cursor back before removing keeps the next call from skipping the element
        // that slides into the freed slot. For example, after next() returned index 2, the cursor
        // drops from 3 to 2 and the former index 3 is returned next.
        questionsDTO.remove(--currentIndex);
    }

	public void setSurveyPollAction(SurveyPollAction surveyPollAction) {
		this.surveyPollAction = surveyPollAction;
	}

	public SurveyPollAction getSurveyPollAction() {
		return surveyPollAction;
	}

    public int getTotalSurveys() {
        return totalSurveys;
    }
}
