package com.lanrilor.bizlib.command;

/**
 * The command processor an IConfigManager hands out; the library calls none of its members.
 */
public class CommandProcessorManager {
}
