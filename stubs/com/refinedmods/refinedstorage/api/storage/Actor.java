// Stand-in for RS2's Actor: who performs a storage operation.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
    Actor EMPTY = new Actor() {
    };
}
