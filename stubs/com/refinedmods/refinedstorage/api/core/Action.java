// Stand-in for RS2's Action: whether an operation only simulates or really happens.
package com.refinedmods.refinedstorage.api.core;

public enum Action {
    SIMULATE,
    EXECUTE
}
