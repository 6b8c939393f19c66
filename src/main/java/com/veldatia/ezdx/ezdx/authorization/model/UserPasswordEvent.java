/*
 * Wraps a single Userpassword value so it can travel as one event object.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public class UserPasswordEvent {

    public Userpassword userpassword;

    public UserPasswordEvent(Userpassword userpassword) {

        this.userpassword = userpassword;
    }
}
