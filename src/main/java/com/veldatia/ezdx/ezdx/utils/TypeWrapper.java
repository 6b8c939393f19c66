/*
 * Static helpers for null or blank string checks and basic validation of email, phone number and
 * age.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.util.Patterns;

public class TypeWrapper {

    public static boolean isStringNullorEmpty(String string){
        try {
            // A null string makes trim throw, and the catch treats that as empty, so null, "" and
            // whitespace-only strings all return true.
            string = string.trim();
            return (string == null || string.isEmpty());
        }
        catch (Exception e){
            return true;
        }
    }

    /**
     * Turns null into "" and returns any other string as it is, including blank ones.
     */
    public static String stringNullorEmpty(String string){
        try {
            if(string == null || string.isEmpty())
                return "";
            else
                return string;
        }
        catch (Exception e){
            return "";
        }
    }

    public static boolean isValidEmail(String string)
    {
        if(string == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(string).matches();
    }


    /**
     * The length check adds a bound of 7 to 15 characters on top of the platform phone pattern.
     */
    public static boolean isValidPhoneNumber(String string){
        return string != null && Patterns.PHONE.matcher(string).matches()
                && string.length() >= 7 && string.length() <= 15;
    }

    /**
     * Accepts ages 1 through 109 inclusive.
     */
    public static boolean isValidAge(int age){
        return age > 0 && age < 110;
    }

}
