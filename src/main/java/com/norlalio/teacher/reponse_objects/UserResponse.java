package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.TilesVisible;
import com.norlalio.teacher.model.UserDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /login/: status "0" with the session token, the user, the roles and the tiles the
 * branch shows; otherwise the message tells why the login failed.
 */
public class UserResponse {

    private String status;
    private String message;
    private String userToken;
    private UserDetails userDetails;
    private List<String> role;
    private ArrayList<TilesVisible> tilesVisible;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserToken() {
        return userToken;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public List<String> getRole() {
        return role;
    }

    public ArrayList<TilesVisible> getTilesVisible() {
        return tilesVisible;
    }
}
