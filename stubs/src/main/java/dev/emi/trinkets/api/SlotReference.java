// Stand-in for Trinkets' SlotReference: which trinket slot a stack is worn in (slot group, slot name and index
// here, in place of the trinket inventory).
package dev.emi.trinkets.api;

public record SlotReference(String group, String slot, int index) {
}
