// Stand-in for Cobblemon's PosableState: the animation state a model is posed with.
package com.cobblemon.mod.common.client.render.models.blockbench;

public abstract class PosableState {
}
