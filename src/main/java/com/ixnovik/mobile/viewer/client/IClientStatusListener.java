package com.ixnovik.mobile.viewer.client;

import com.ixnovik.mobile.viewer.dto.UserDTO;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

/**
 * Listener interface for transport statues from the client using this interface when sending messages.
 */
public interface IClientStatusListener {

    /**
     * Method to be called by client implementation on transport failure.
     * <p>
     * 
     * @param errorMessage message from the server.
     */
    void onTransportFailure(String errorMessage);

    /**
     * Method to be called by client implementation on successful request.
     * Used to clear current messages on error label.
     */
    void onSuccessfulRequest();

    /**
     * Method to be called if the user has successfully logged into the system
     */
    void onUserLoggedIn();
    
    /**
     * sets the current user successfully,  also implies {@link #onUserLoggedIn()}
     * @param user
     */
    void onUserLoggedIn(UserDTO user);

    
    /**
     * sets the current user successfully,  also implies {@link #onUserLoggedIn()}
     * @param user
     */
    void onUserLoggedIn(QUCurrentUserDTO user);

    /**
     * Method to be called if the user has logged out of the system
     */
    void onUserLoggedOut();
}
