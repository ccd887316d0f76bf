// Stand-in for RS2's StorageInfo: stored amount and capacity of a storage.
package com.refinedmods.refinedstorage.common.api.storage;

public record StorageInfo(long stored, long capacity) {
}
