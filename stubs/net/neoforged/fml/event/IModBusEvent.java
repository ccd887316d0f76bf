// Stand-in for FML's IModBusEvent: marks events that belong on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
