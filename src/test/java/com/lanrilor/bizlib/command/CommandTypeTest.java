/*
 * Pins two code mappings. CommandType.Convert must return each constant for its own value, and
 * UNKNOWN for -5 and 5. SecurityLevel must map 1, 2 and the names below to NONE and
 * SIGN_AND_ENCRYPT, with other values and names giving UNKNOWN.
 */
package com.lanrilor.bizlib.command;

import static org.junit.Assert.assertEquals;

import com.lanrilor.net.securechannel.SecurityLevel;

import org.junit.Test;

public class CommandTypeTest {

    @Test
    public void convertMapsEveryIdToItsConstant() {
        for (CommandType type : CommandType.values()) {
            assertEquals(type, CommandType.Convert(type.value));
        }
        assertEquals(CommandType.UNKNOWN, CommandType.Convert(-5));
        assertEquals(CommandType.UNKNOWN, CommandType.Convert(5));
    }

    @Test
    public void securityLevelFromValueAndParse() {
        assertEquals(SecurityLevel.NONE, SecurityLevel.fromValue(1));
        assertEquals(SecurityLevel.SIGN_AND_ENCRYPT, SecurityLevel.fromValue(2));
        assertEquals(SecurityLevel.UNKNOWN, SecurityLevel.fromValue(7));
        assertEquals(SecurityLevel.NONE, SecurityLevel.parse("none"));
        assertEquals(SecurityLevel.SIGN_AND_ENCRYPT, SecurityLevel.parse("sign_and_encrypt"));
        // Both the snake-case and the camel-case spelling must be accepted, while "encrypt" alone
        // must not be.
        assertEquals(SecurityLevel.SIGN_AND_ENCRYPT, SecurityLevel.parse("signEncrypt"));
        assertEquals(SecurityLevel.UNKNOWN, SecurityLevel.parse("encrypt"));
    }
}
