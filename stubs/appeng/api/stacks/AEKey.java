// Stand-in for AE2's AEKey: a kind of resource (item, fluid) that storage counts.
package appeng.api.stacks;

public abstract class AEKey {
}
