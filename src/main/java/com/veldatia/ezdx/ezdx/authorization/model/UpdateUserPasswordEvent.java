/*
 * Carries a password update result: status 0 success, 1 transport failure, else HTTP code.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public class UpdateUserPasswordEvent {

    public int status;
    public String message;

    public UpdateUserPasswordEvent(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
