// Stand-in for Brigadier's CommandSyntaxException: input the dispatcher could not parse or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
