// Stand-in for RS2's InMemoryStorageImpl: an unlimited storage keeping amounts per resource.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryStorageImpl implements Storage {
    private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();
    private long stored;

    @Override
    public Collection<ResourceAmount> getAll() {
        List<ResourceAmount> all = new ArrayList<>();
        amounts.forEach((resource, amount) -> all.add(new ResourceAmount(resource, amount)));
        return all;
    }

    @Override
    public long getStored() {
        return stored;
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (amount <= 0) {
            return 0;
        }
        if (action == Action.EXECUTE) {
            amounts.merge(resource, amount, Long::sum);
            stored += amount;
        }
        return amount;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long extracted = Math.min(amount, amounts.getOrDefault(resource, 0L));
        if (extracted <= 0) {
            return 0;
        }
        if (action == Action.EXECUTE) {
            long left = amounts.get(resource) - extracted;
            if (left == 0) {
                amounts.remove(resource);
            } else {
                amounts.put(resource, left);
            }
            stored -= extracted;
        }
        return extracted;
    }
}
