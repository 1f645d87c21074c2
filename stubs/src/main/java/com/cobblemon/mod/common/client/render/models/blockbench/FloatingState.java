// Stand-in for Cobblemon's FloatingState: the animation state of a model drawn without an entity (GUI portraits).
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {
}
