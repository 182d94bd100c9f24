// Stand-in for Mojang's Brigadier (not served by any registry here): the checked error a command line can fail with; its message is shown to the player.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
