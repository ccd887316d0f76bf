// Stand-in for RS2's StorageNetworkComponentImpl: inserts into its sources in order, extracts from any, lists their sum.
package com.refinedmods.refinedstorage.api.network.impl.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sources stay in the order they were added, and each call walks or sums them afresh. RS2's root
 * storage orders its sources by priority and caches its resource list. This stub does neither.
 */
public class StorageNetworkComponentImpl implements StorageNetworkComponent {
    private final List<Storage> sources = new ArrayList<>();

    @Override
    public void addSource(Storage source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    @Override
    public void removeSource(Storage source) {
        sources.remove(source);
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        Map<ResourceKey, Long> sum = new LinkedHashMap<>();
        for (Storage source : sources) {
            source.getAll().forEach(entry -> sum.merge(entry.resource(), entry.amount(), Long::sum));
        }
        List<ResourceAmount> all = new ArrayList<>();
        sum.forEach((resource, amount) -> all.add(new ResourceAmount(resource, amount)));
        return all;
    }

    @Override
    public long getStored() {
        return sources.stream().mapToLong(Storage::getStored).sum();
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long left = amount;
        for (Storage source : sources) {
            if (left <= 0) {
                break;
            }
            left -= source.insert(resource, left, action, actor);
        }
        return amount - left;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long left = amount;
        for (Storage source : sources) {
            if (left <= 0) {
                break;
            }
            left -= source.extract(resource, left, action, actor);
        }
        return amount - left;
    }

    @Override
    public void onNetworkMergedWith(Network newMainNetwork) {
        sources.forEach(newMainNetwork.getComponent(StorageNetworkComponent.class)::addSource);
    }
}
