// Stand-in for DataFixerUpper's Codec: only the ready-made STRING codec the mods hand to a component type. Nothing
// serialises through it here (the game's DynamicOps are not rebuilt).
package com.mojang.serialization;

public interface Codec<A> {
    /** The codec of a plain string. */
    Codec<String> STRING = new Codec<>() {};
}
