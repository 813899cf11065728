package com.lanrilor.crypto.openssl;

/**
 * Codes of the AWSEC (segment encryption) format: its paddings and key hash algorithms.
 */
public final class AWSEC {

    private AWSEC() {
    }

    public enum AWSECPaddingType {
        NO_PADDING(0, "NoPadding"), PKCS7_PADDING(1, "PKCS5Padding");

        public final short value;
        /** The JCA padding name; PKCS5Padding is PKCS#7 padding for AES blocks. */
        public final String jcaName;

        AWSECPaddingType(int value, String jcaName) {
            this.value = (short) value;
            this.jcaName = jcaName;
        }

        /** The padding with this code, or null for an unknown code. */
        public static AWSECPaddingType getAWSECPadding(short value) {
            for (AWSECPaddingType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum AWSECHashAlgorithmType {
        SHA1(0, "SHA-1"), SHA256(1, "SHA-256");

        public final short value;
        public final String jcaName;

        AWSECHashAlgorithmType(int value, String jcaName) {
            this.value = (short) value;
            this.jcaName = jcaName;
        }

        /** The algorithm with this code, or null for an unknown code. */
        public static AWSECHashAlgorithmType getAWSECHashAlgorithm(short value) {
            for (AWSECHashAlgorithmType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
