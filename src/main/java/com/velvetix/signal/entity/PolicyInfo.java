/*
 * Describes the usage limits of a policy and turns them into a display sentence. The setters for
 * plays remaining, expiration date, valid-from date and duration each OR a bit into
 * policyTokenIndex when the value is meaningful. getValidityStringToDisplay combines that index
 * with a three-character sub-index from calculateSubIndex to fetch a template from
 * PolicyDescriptionDB, then fillRegex substitutes the placeholders whose bits are set. Those
 * setters must therefore run before the display call.
 */
package com.velvetix.signal.entity;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.data.PolicyDescriptionDB;
import com.velvetix.signal.util.Utility;

import java.io.Serializable;
import java.util.Date;

public class PolicyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean unlimited;

	private boolean hasPreRequisiteContent;

	private boolean playedOnce;

	private int playsRemaining;

	private long durationAvailable;

	private long tokenId;

	private String validFromDate = null;

	private String expirationDate = null;

	/**
	 * Bit mask of which limits are present: 0x01 plays, 0x02 expiration date, 0x04 valid-from
	 * date, 0x08 duration. Bits are only ever ORed in and never cleared, so setting a value back
	 * to -1, null or 0 leaves its bit on. Example: plays 3 plus both dates gives 0x07.
	 */
	int policyTokenIndex = 0;

	public boolean isUnlimited() {
		return unlimited;
	}

	public void setUnlimited(boolean unlimited) {
		this.unlimited = unlimited;
	}

	public boolean hasPreRequisiteContent() {
		return hasPreRequisiteContent;
	}

	public void setHasPreRequisiteContent(boolean hasPreRequisiteContent) {
		this.hasPreRequisiteContent = hasPreRequisiteContent;
	}

	public boolean isPlayedOnce() {
		return playedOnce;
	}

	public void setPlayedOnce(boolean playedOnce) {
		this.playedOnce = playedOnce;
	}

	public int getPlaysRemaining() {
		return playsRemaining;
	}

	public void setPlaysRemaining(int playsRemaining) {
		// -1 is the only plays value that leaves bit 0x01 off; 0 and negative values other than -1
		// still set it.
		if (playsRemaining != -1) {
			this.policyTokenIndex |= 0x01;
		}
		this.playsRemaining = playsRemaining;
	}

	public long getDurationAvailable() {
		return durationAvailable;
	}

	public void setDurationAvailable(long durationAvailable) {
		// Only a positive duration sets bit 0x08; zero or a negative value leaves it off.
		if (durationAvailable > 0) {
			this.policyTokenIndex |= 0x08;
		}
		this.durationAvailable = durationAvailable;
	}

	public long getTokenId() {
		return tokenId;
	}

	public void setTokenId(long tokenId) {
		this.tokenId = tokenId;
	}

	public String getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(String validFromDate) {
		if (validFromDate != null) {
			this.policyTokenIndex |= 0x04;
		}
		this.validFromDate = validFromDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		if (expirationDate != null) {
			this.policyTokenIndex |= 0x02;
		}
		this.expirationDate = expirationDate;
	}

	@Override
	public String toString() {
		return " [unlimited=" + unlimited
				+ ", hasPreRequisiteContent=" + hasPreRequisiteContent
				+ ", playedOnce=" + playedOnce + ", playsRemaining="
				+ playsRemaining + ", durationAvailable=" + durationAvailable
				+ ", tokenId=" + tokenId + ", validFromDate=" + validFromDate
				+ ", expirationDate=" + expirationDate + "]";
	}

	/**
	 * Opens a PolicyDescriptionDB with the context from SignalSetup on every call, then looks up
	 * the template for the current index and sub-index.
	 */
	public String getValidityStringToDisplay() {
		PolicyDescriptionDB policyDescDB = new PolicyDescriptionDB(SignalSetup.getContext());
		return this.fillRegex(policyDescDB.getPolicyDescription(this.policyTokenIndex, this.calculateSubIndex()));
	}

	/**
	 * Uses String.replace, so placeholders are matched as literal text, not as regular
	 * expressions, and tokens whose bit is off stay in the text unchanged.
	 */
	private String fillRegex(String policyDescription) {
		if ((this.policyTokenIndex & 0x04) == 0x04) {
			policyDescription = policyDescription.replace("[_BEGINDATE_]",
					Utility.getDateForDisplay(this.validFromDate));
		}
		if ((this.policyTokenIndex & 0x02) == 0x02) {
			policyDescription = policyDescription.replace("[_ENDDATE_]",
					Utility.getDateForDisplay(this.expirationDate));
		}
		if ((this.policyTokenIndex & 0x01) == 0x01) {
			policyDescription = policyDescription.replace("[_PLAYCOUNT_]",
					this.playsRemaining + "");
		}
		if ((this.policyTokenIndex & 0x08) == 0x08) {
			// The duration is cast to int before it reaches Utility, so only its low 32 bits are
			// used.
			policyDescription = policyDescription
					.replace(
							"[_FOT+DURATION_]",
							Utility.getDateForDisplay(Utility.addTimeToDate(
									new Date(), (int) this.durationAvailable)
									.toString()));
			policyDescription = policyDescription.replace("[_DURATION_]",
					Utility.remainingDurationString((int) this.durationAvailable)
							+ "");
		}
		return policyDescription;
	}

	/**
	 * Starts from "000" and sets single characters. Position 0 becomes 1 when valid-from is set
	 * and now is before it. Position 1 becomes 1 when duration is set and playedOnce is true.
	 * Position 2 becomes 1 when duration and expiration are both set and now plus duration falls
	 * after expiration. Example: index 0x08 with playedOnce true gives "010".
	 */
	private String calculateSubIndex() {
		StringBuilder subIndex = new StringBuilder("000");
		if ((this.policyTokenIndex & 0x04) == 0x04) {
			if (new Date().before(Utility
					.getPolicyAttributeDateFromString(this.validFromDate))) {
				subIndex = subIndex.replace(0, 1, "1");
			}
		}
		if ((this.policyTokenIndex & 0x08) == 0x08) {
			if (this.playedOnce) {
				subIndex = subIndex.replace(1, 2, "1");
			}
			if ((this.policyTokenIndex & 0x02) == 0x02) {
				Date d2 = Utility
						.getPolicyAttributeDateFromString(Utility
								.addTimeToDate(new Date(),
										(int) this.durationAvailable));
				if (d2.after(Utility
						.getPolicyAttributeDateFromString(this.expirationDate))) {
					subIndex = subIndex.replace(2, 3, "1");
				}
			}
		}
		return subIndex.toString();
	}

}
