/*
 * Holds one flag, fixed when the object is constructed, that says whether the user is active.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUProgramActivationRequestDTO implements Serializable {

	private static final long serialVersionUID = 7414953530054378879L;

	private boolean userActive;
	
	/**
	 * Declaring this constructor removes the implicit no-arg one, and there is no setter, so the
	 * flag cannot change after construction.
	 */
	public QUProgramActivationRequestDTO(boolean userActive) {
		this.userActive = userActive;
	}
	
	public boolean isUserActive() {
		return userActive;
	}
}
