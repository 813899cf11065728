/*
 * Both checks throw before any work is done, so callers fail fast; an empty string passes
 * argumentIsNotNull but fails argumentIsNotNullOrEmpty.
 */
package com.lanrilor.core;

/**
 * Argument checks; each throws IllegalArgumentException when its condition fails.
 */
public final class Guard {

    /**
     * Private, so the class only offers its static checks.
     */
    private Guard() {
    }

    public static void argumentIsNotNull(final Object argument) {
        if (argument == null) {
            throw new IllegalArgumentException("Argument must not be null.");
        }
    }

    public static void argumentIsNotNullOrEmpty(final String argument) {
        if (argument == null || argument.length() == 0) {
            throw new IllegalArgumentException("Argument must not be null or empty.");
        }
    }
}
