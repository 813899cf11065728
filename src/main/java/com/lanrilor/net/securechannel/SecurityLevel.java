/*
 * Security level of the channel, with a numeric value and a parser for its text form.
 */
package com.lanrilor.net.securechannel;

public enum SecurityLevel
{
    UNKNOWN(0), NONE(1), SIGN_AND_ENCRYPT(2);
    
    public int value;

    private SecurityLevel(int val)
    {
        value = val;
    }
    
    /**
     * Maps stored numbers back to constants; 0 and any unlisted number give UNKNOWN.
     */
    public static SecurityLevel fromValue(int val)
    {
        switch (val)
        {
            case 1:
                return NONE;
            case 2:
                return SIGN_AND_ENCRYPT;
            default:
                return UNKNOWN;
        }
    }
    
    /**
     * Case-insensitive: "none" gives NONE, "sign_and_encrypt" or "signEncrypt" give
     * SIGN_AND_ENCRYPT, and anything else gives UNKNOWN. A null argument throws
     * NullPointerException.
     */
    public static SecurityLevel parse(String val)
    {
        if (val.equalsIgnoreCase(NONE.toString()))
            return NONE;
        else if (val.equalsIgnoreCase(SIGN_AND_ENCRYPT.toString()) || val.equalsIgnoreCase("signEncrypt"))
            return SIGN_AND_ENCRYPT;
        else
            return UNKNOWN;
    }
}
