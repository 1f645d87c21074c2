// Stand-in for Minecraft's OrderedText: a line of styled characters, here the list of styled runs it is made of.
package net.minecraft;

import java.util.List;

public interface class_5481 {
    /** The styled runs of this line, in order. */
    List<class_2561.Run> runs();
}
