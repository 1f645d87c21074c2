// Stand-in for Minecraft's ClientPlayerInteractionManager: slot clicks are recorded for the stand-in server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {
    private final List<SlotClick> clicks = new ArrayList<>();

    /** clickSlot */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        // The click is only recorded here; Minecraft's checks the sync id, applies the click to
        // the open handler, and sends a packet.
        clicks.add(new SlotClick(syncId, slotId, button, actionType));
    }

    // ---- host side ----

    /** The slot clicks the server got, oldest first. */
    public List<SlotClick> clicks() {
        return clicks;
    }

    public record SlotClick(int syncId, int slotId, int button, class_1713 actionType) {}
}
