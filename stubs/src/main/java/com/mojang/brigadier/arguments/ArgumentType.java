// Stand-in for Mojang's Brigadier (not served by any registry here): turns one word of a command line into a typed value, or rejects it.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
