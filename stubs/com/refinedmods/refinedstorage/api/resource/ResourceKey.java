// Stand-in for RS2's ResourceKey: a kind of resource (item, fluid) without an amount.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
